package com.valvarex.pro.like.ui.activity

/**
 * The invitation entry of the Mine tab for men: the invite and share screen.
 */
typealias YaoqingActivity = AnliActivity
