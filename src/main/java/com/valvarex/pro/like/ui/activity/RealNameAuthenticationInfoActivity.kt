package com.valvarex.pro.like.ui.activity

/**
 * The real-name entry of the Mine tab once verified: the verification screen, which then shows the verified state.
 */
typealias RealNameAuthenticationInfoActivity = AuthenticationActivity
