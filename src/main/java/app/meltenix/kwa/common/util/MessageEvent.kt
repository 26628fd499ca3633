/*
 * Carries one event: a type string, normally one of the constants below, plus optional payload
 * fields that the creator fills in and a receiver reads. Types compare as plain, case-sensitive
 * strings, and every value below is distinct.
 */
package app.meltenix.kwa.common.util

/**
 * type is fixed once constructed, while data can be swapped later and is null when no payload is
 * passed.
 */
class MessageEvent(val type: String, var data: Any? = null) {
    /**
     * The extra fields start as 0, false and empty strings, so a receiver cannot tell an unset
     * field from one set to those same values.
     */
    var position: Int = 0
    var status: Boolean = false
    var content = ""
    var userId = ""
    /**
     * duration is kept as a String, not a number.
     */
    var duration = ""

    companion object {

        /**
         * Some names differ from their values, so compare type with the constant itself rather
         * than a string built from its name.
         */
        const val ANIM_FINISH = "anim_finish"
        const val UMENG_REVIEW_NOTIFY = "UMENG_REVIEW_NOTIFY"
        const val UMENG_CASH_NOTIFY = "UMENG_CASH_NOTIFY"
        const val UMENG_VISITED_NOTIFY = "UMENG_VISITED_NOTIFY"
        const val UMENG_SEND_GIF_NOTIFY = "UMENG_SEND_GIF_NOTIFY"
        const val LIKE_TREND = "like_trend"
        const val LIKE_VIDEO = "like_video"
        const val UNLIKE_VIDEO = "unlike_video"
        const val USER_LOGIN = "user_login"
        const val REFRESH_LIST = "refresh_list"
        const val IM_LOGIN = "im_login"
        const val GO_PAGE = "go_page"
        const val SEND_GIFT = "send_gift"
        const val RECEIVE_GIFT = "receive_gift"
        const val JUMP_RECHARGE = "jump_recharge"
        const val HOME_REFRESH_SUCCESS = "HOME_REFRESH_SUCCESS"
        const val LOGIN_BY_THIRD_TYPE = "login_by_third_type"
        const val THIRD_USERINFO = "third_userinfo"
        const val REFRESH_USERINFO = "refresh_userinfo"
        const val UPDATE_RECOMMEND = "update_recommend"
        /**
         * For example APP_UPDATE_PROGRESS holds "update_progress" and APP_UPDATE_NETWORK_ERROR
         * holds "net_work_error".
         */
        const val APP_UPDATE_PROGRESS = "update_progress"
        const val APP_UPDATE_FINISH = "update_finish"
        const val APP_UPDATE_NETWORK_ERROR = "net_work_error"       // app更新时网络异常
        const val KICK_OUT = "kick_out"
        const val HANG_UP = "hang_up"
        const val LOGOUT = "logout"
        const val WX_PAY = "wx_pay"
        /**
         * FOCUS_ANCHOR holds "focus_user", which does not follow its name.
         */
        const val FOCUS_ANCHOR = "focus_user"
        const val CALL_HANG_UP = "CALL_HANG_UP"
        const val CALL_HANG_UP_BUT_NO_FINISH = "CALL_HANG_UP_BUT_NO_FINISH"
        const val CALL_FOR_ONE_MINUTE = "CALL_FOR_ONE_MINUTE"
        const val CALL_VIOLATIONS_VIDEO_FINISH = "CALL_VIOLATIONS_VIDEO_FINISH"
        const val NO_NETWORK = "no_network"
        const val REFRESH_UNREAD = "REFRESH_UNREAD"
        const val LIKE_STATE_CHANGE = "LIKE_STATE_CHANGE"
        const val SEND_RECORDING = "send_recording"

        const val REFRESH_TREANDS = "REFRESH_TREANDS"               // 刷新相亲圈
        const val REFRESH_INTIMATE_CONTACTS = "REFRESH_INTIMATE_CONTACTS"     // 刷新密亲功能
        const val LIVE_FILTER_CHANGE = "live_filter_change"         // 直播间美颜
        const val CHANGE_GUARD_AVATAR = "change_guard_avatar"
        const val USER_EVALUATE = "USER_EVALUATE"
        const val ADD_LOCAL_RECHARGE_TIP = "add_local_recharge_tip"
        const val SEND_GIFT_FAIL = "send_gift_fail"                 // 发送礼物失败
        const val UPDATE_HOME_PAGE_LIKE_STATUS = "UPDATE_HOME_PAGE_LIKE_STATUS"
        const val REFRESH_MINE_FUNCTION = "refresh_mine_function"
        const val RONGCLOUD_REVIEW_NOTIFY = "rongcloud_review_notify"
        const val CANCLE_LOTTERY_PAY = "CANCLE_LOTTERY_PAY"
        const val IS_OPEN_LOG_SHARE = "IS_OPEN_LOG_SHARE"           // 是否是否打开日志分享
        const val RONG_CLOUD_CONNECT_STATE_NOTICE = "RONG_CLOUD_CONNECT_STATE_NOTICE"  // 融云建立或断开连接（在推流的时候需要）
        const val IN_COMING_CALL_NOTIFY = "IN_COMING_CALL_NOTIFY"      // 有电话呼入，如果是直播间退出直播间
        const val UPDATE_USER_STATISTICAL = "UPDATE_USER_STATISTICAL"      // 更新用户统计数据包括关注和亲密联系人和近期访客等
        const val LOCATION_COMPLETE = "LOCATION_COMPLETE" // 定位完成
        /**
         * Despite the similar name, RECEIVER_GIFT holds "RECEIVER_GIFT" and RECEIVE_GIFT holds
         * "receive_gift", so the two never match each other.
         */
        const val RECEIVER_GIFT = "RECEIVER_GIFT"
    }
}
