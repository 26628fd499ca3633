/*
 * Same envelope as RestResult, but data is a list; success is read only from status.
 */
package com.valvarex.pro.like.http

class RestResultNew<T> {
    var code: Int = 0
    var message: String = ""
    var data: List<T>? = null
    var status: Boolean = false

    fun isSuccess(): Boolean {
        return status
    }

    companion object {
        /**
         * 授权成功
         */
        const val CODE_SUCCESS = 200
        const val CODE_NOT_LOGIN = 403
    }

}
