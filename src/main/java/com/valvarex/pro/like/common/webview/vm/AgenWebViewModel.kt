package com.valvarex.pro.like.common.webview.vm

import android.content.Context

import com.valvarex.pro.like.mvvm.CommonViewModel

/**
 * @Description: Agen Web 相关逻辑
 *
 */
class AgenWebViewModel(context: Context) : CommonViewModel(context) {
}
