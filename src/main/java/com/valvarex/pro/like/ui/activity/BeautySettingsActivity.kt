package com.valvarex.pro.like.ui.activity

/**
 * The beauty settings entry of the Mine tab: the beauty camera screen.
 */
typealias BeautySettingsActivity = FUBeautyActivity
