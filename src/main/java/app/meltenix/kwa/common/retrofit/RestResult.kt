/*
 * Holds one API call's outcome: a code, optional data, message and error, plus a success flag.
 */
package app.meltenix.kwa.common.retrofit

data class RestResult<T> constructor(
    val code: Int? = 0,
    val data: T? = null,
    val message: String? = null,
    var status: Boolean = false,
    val error: Throwable? = null
) {
    /**
     * Follows status alone, not code, so a 200 code with status false still reads as failed.
     */
    val isSuccess: Boolean
        get() = status

    companion object {

        const val CODE_NOT_LOGIN = 403

        const val CALL_BALANCE_CURRENCY = 80003

        const val CODE_SUCCESS = 200
        const val CODE_BALANCE_NOT_ENOUGH = 70000
        /**
         * 请求结果为空
         */
        const val CODE_DATA_NULL = -1

        /**
         * 数据格式化异常
         */
        const val CODE_DATA_FORMAT_ERROR = -2

        /**
         * 网络请求错误
         */
        const val CODE_NET_WORK_ERROR = -3
    }
}
