/*
 * Loads dictionary entries from the v1/basic/dictInfos endpoint and exposes them as read-only
 * LiveData. Callers observe getDictInfos() and start a load with getDictInfos(code), which shows a
 * loading indicator for the length of each request.
 */
package com.valvarex.pro.like.mvvm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.meltenix.kwa.common.base.MBaseViewModel
import app.meltenix.kwa.common.retrofit.ApiRequest
import com.valvarex.pro.like.model.DictModel

open class CommonViewModel(mContext: Context) : MBaseViewModel(mContext) {

    private val _dictInfos = MutableLiveData<List<DictModel>>()

    fun getDictInfos(): LiveData<List<DictModel>> {
        return _dictInfos
    }

    fun getDictInfos(code: String?) {
        showLoading()
        val map = HashMap<String, String>()
        // A null code sends no query parameter at all.
        code?.let {
            map["code"] = it
        }
        requestModel.getRequest(
            "v1/basic/dictInfos",
            map,
            object : ApiRequest.ApiCallback<List<DictModel>>() {
                override fun success(response: List<DictModel>?) {
                    dismissLoading()
                    _dictInfos.value = response
                }

                // On failure only the loader is hidden, and observers keep the last list they
                // received.
                override fun fail(code: Int?, msg: String?) {
                    dismissLoading()
                }
            }
        )
    }
}
