/*
 * Outcome callbacks for PayHelper.aliPay: success on resultStatus 9000, error otherwise.
 */
package com.valvarex.pro.like.helper

interface PayLisenter {

    fun onSuccess()

    fun onError()
}
