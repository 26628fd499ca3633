package com.valvarex.pro.like.mvp.base

/**
 * Presenter基接口
 */
interface IBasePresenter<in T : IBaseView> {
    /**
     * 关联View层
     */
    fun attachView(view: T)

    /**
     * 断开与View层的关联
     */
    fun detachView()
}
