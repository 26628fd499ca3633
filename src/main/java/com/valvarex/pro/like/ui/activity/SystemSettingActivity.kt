package com.valvarex.pro.like.ui.activity

/**
 * The system settings entry of the Mine tab: the settings screen.
 */
typealias SystemSettingActivity = SettingActivity
