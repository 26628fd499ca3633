package com.valvarex.pro.like.ui.activity

/**
 * The invitation-with-prizes entry of the Mine tab: the invite and share screen.
 */
typealias InvitationWithPrizesActivity = AnliActivity
