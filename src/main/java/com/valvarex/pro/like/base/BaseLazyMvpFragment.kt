package com.valvarex.pro.like.base

import android.os.Bundle
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.valvarex.pro.like.mvp.base.IBaseView
import com.valvarex.pro.like.mvp.base.IPresenter

/**
 * BaseLazyFragmentX with a presenter: the presenter comes from initPresenter() when the fragment
 * is created, is attached to this fragment as its view, and is detached when it is destroyed.
 */
abstract class BaseLazyMvpFragment<P : IPresenter<*>> : BaseLazyFragmentX(), IBaseView {

    lateinit var presenter: P

    abstract fun initPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = initPresenter()
        (presenter as IPresenter<IBaseView>).attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun <T : Any> bindToLife(): LifecycleTransformer<T> = bindToLifecycle()

    override val rxActivity: RxAppCompatActivity
        get() = requireActivity() as RxAppCompatActivity
}
