package com.valvarex.pro.like.utils

import com.valvarex.pro.like.ui.activity.AliFaceAuthenticationActivity

/**
 * The identity check the unverified-user dialog opens: ID card number and face verification.
 */
typealias HttpSniffIdCardActivity = AliFaceAuthenticationActivity
