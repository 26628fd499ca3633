package com.valvarex.pro.like.base

import com.trello.rxlifecycle3.components.support.RxDialogFragment

/**
 * A DialogFragment whose lifecycle Rx streams can be bound to.
 */
open class RxDialogFragmentX : RxDialogFragment()
