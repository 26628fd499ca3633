/*
 * Wraps an error code and turns it into an ErrorModel that carries the localized message mapped to
 * that code.
 */
package com.valvarex.pro.like.http

import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext

class NetErrorType(val code: Int) {
    companion object {
        const val NOT_FOUND = 404
        const val INTERNAL_SERVER_ERROR = 500
        const val BAD_GATEWAY = 502
        const val UNEXPECTED_ERROR = 700
        const val CONNECTION_TIMEOUT = 408
        const val NETWORK_NOT_CONNECT = 499
        const val JOSN_ERROR = 1001

        /**
         * Codes can share a message: both 500 and 502 map to service_error.
         */
        val errorMap = hashMapOf(
                Pair(INTERNAL_SERVER_ERROR, R.string.service_error),
                Pair(BAD_GATEWAY, R.string.service_error),
                Pair(NOT_FOUND, R.string.not_found),
                Pair(CONNECTION_TIMEOUT, R.string.timeout),
                Pair(NETWORK_NOT_CONNECT, R.string.network_wrong),
                Pair(UNEXPECTED_ERROR, R.string.unexpected_error),
                Pair(JOSN_ERROR, R.string.json_wrong)
        )
    }

    fun getErrorModel(): ErrorModel {
        val code = this.code
        val context = AppContext.context
        // The code must be a key of errorMap, or the !! throws; NetResponse maps unknown HTTP
        // statuses to UNEXPECTED_ERROR before calling this.
        val string = context.getString(errorMap[this.code]!!)
        return ErrorModel(code, string!!)
    }
}
