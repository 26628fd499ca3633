package com.valvarex.pro.like.ui.activity

/**
 * The my-recordings entry of the Mine tab: the list of one's voice recordings.
 */
typealias MyRecordingActivity = MyRecordAudioListActivity
