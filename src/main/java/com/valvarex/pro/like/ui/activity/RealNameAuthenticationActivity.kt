package com.valvarex.pro.like.ui.activity

/**
 * The real-name entry of the Mine tab before verification: the verification screen, which binds the phone and starts the face check.
 */
typealias RealNameAuthenticationActivity = AuthenticationActivity
