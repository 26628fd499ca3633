package com.valvarex.pro.like.ui.activity

/**
 * The names AnchorDetailActivity and AnchorDetailMoreItemHandler use for their split-out helpers,
 * joined to the classes that hold them.
 */
typealias FloatAnimListener = FloatAnimEndListener
typealias ItemChildClickListener = RecyclerItemChildClickListener
typealias ItemStateChangedListener = TrendItemStateListener
typealias WeChatClickCallback = BuyWechatClickListener
typealias ClipboardDataRunnable = ClipboardCopyRunnable
typealias MoreDialogCallback = AnchorDetailMoreItemHandler
typealias FollowCompleteCallback = InitListener3Callback
typealias ChatUnAuthCallback = InitListener6Callback
typealias VoiceUnAuthCallback = InitListener7Callback
typealias VideoUnAuthCallback = InitListener8Callback
internal typealias BasicInfoChildClickListener = UserDetailAdapterItemClickListener
