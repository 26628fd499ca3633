package com.valvarex.pro.like.mvp.base

import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * View层基接口
 */
interface IBaseView {
    /**
     * 绑定生命周期
     */
    fun <T : Any> bindToLife(): LifecycleTransformer<T>

    /**
     * 获取RxAppCompatActivity实例
     */
    val rxActivity: RxAppCompatActivity
}
