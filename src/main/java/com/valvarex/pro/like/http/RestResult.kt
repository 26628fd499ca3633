/*
 * Generic server response envelope with code, message, optional data and a status flag, plus named
 * business codes.
 */
package com.valvarex.pro.like.http

class RestResult<T> {
    var code: Int = 0
    var message: String = ""
    var data: T? = null
    var status: Boolean = false

    /**
     * isSuccess reads only status, while isSuccessV2 compares code with 200, so the two can
     * disagree for the same response.
     */
    val isSuccess: Boolean
        get() = status

    val isSuccessV2: Boolean
        get() = code.equals(CODE_SUCCESS)

    companion object {
        /**
         * 授权成功
         */
        const val CODE_SUCCESS = 200
        // NetResponse clears the stored user when a result carries this code.
        const val CODE_NOT_LOGIN = 403


        /**
         * 用户免费金币不足
         */
        const val NO_FREE_CURRENCY = 70000

        /**
         * 用户免费金币已经使用完毕
         */
        const val FREE_BALANCE_CURRENCY_ERR = 70001

        /**
         * 拨打电话，用户余额不足
         */
        const val CALL_BALANCE_CURRENCY = 80003

        const val CALL_BALANCE_CURRENCY_RANDOM = 80004

        const val CALL__ERR = 21009

        /**
         * 拨打电话，男粉余额不足
         */
        const val CALL_MALE_BALANCE_CURRENCY_RANDOM = 80004


        const val CALL2_BALANCE_CURRENCY = 80003


        //拨打电话 用户余额还可以通话1分钟
        const val ONE_MINUTE_BALANCE_TIPS = 70003

        /**
         * 聊天中 用户余额不足，停止svga发送
         */
        const val NO_BALANCE_CURRENCY = 70000
        /**
         * 聊天中 用户余额不足，停止堆
         */
        const val NO_BALANCE_CURRENCY_DUI = 70000
        /**
         * 文字聊天消息
         */
        const val REMAIN_MSG_ERR = 80012

    }

}
