/*
 * Wraps the Hawk key-value store behind a companion object of key names and static helpers. init
 * must run once with a context before any put, get or delete, since each helper calls Hawk
 * directly. Reads never throw to the caller: a failed read is printed, its key is deleted and null
 * or the given default is returned, so a bad entry is dropped instead of failing again on the next
 * read.
 */
package app.meltenix.kwa.common.retrofit

import android.content.Context

import com.orhanobut.hawk.Hawk

class CacheUtil {

    companion object {

        const val SP_INTIMATE_CONTACTS_DATE = "sp_intimate_contacts_date"
        const val SP_INTIMATE_CONTACTS_COUNT = "sp_intimate_contacts_count"
        const val SP_CHATTING_WITH_FATE_DATE = "sp_chatting_with_fate_date"
        const val SP_CHATTING_WITH_FATE_GUIDE_COUNT = "sp_chatting_with_fate_guide_count"


        const val SP_LUCKYTURNTABLE_PLAY = "sp_luckyturntable_play"
        const val SP_LUCKYTURNTABLE_OVER = "sp_luckyturntable_over"


        const val SP_USER_FIELD_TOKEN = "sp_user_token"
        const val SP_FIELD_CHANNEL_CODE = "channel_code"
        const val SP_USER_FIELD_INFO = "sp_user_info"
        const val SP_COOKIE = "sp_cookie"
        const val SP_CHAT_STATIS_INFO = "SP_CHAT_STATIS_INFO"
        const val SP_FIELD_MUTE = "mute"
        const val SP_USER = "sp_user"
        const val SP_USER_AVATAR = "sp_user_avatar"
        const val SP_USER_SEX = "sp_user_sex"
        const val SP_USER_ID = "sp_user_id"
        const val SP_USER_EXT_INFO = "sp_user_ext_info"
        const val SP_USER_AUTHENTICATION = "sp_user_authentication"
        const val SP_USER_TOKEN_MODEL = "sp_user_token_model"
        const val SP_FIELD_IM_TOKEN = "im_token"
        const val SP_FIELD_IM_ACCOUNT = "im_account"
        const val SP_DEVICE_INFO = "sp_device_info"
        /**
         * Format pattern with two %s slots; both must be filled, for example with String.format,
         * before the result is used as a key.
         */
        const val SP_APP_USE_TIME = "sp_app_use_time_%s_%s"
        const val SP_APP_ONLINE_TIME = "sp_app_online_time_%s_%s"
        const val SP_OAID = "sp_oaid"
        const val SP_RONG_CLOUD_TOKEN = "SP_RONG_CLOUD_TOKEN"
        const val SP_LIVE_FILTER_SEX = "sp_live_filter_sex"
        const val SP_LIVE_FILTER_CONNECT = "sp_live_filter_connect"
        const val NEW_FUNCTION_WECHAT = "new_function_wechat"

        const val SP_MSG_SWITCH = "sp_msg_switch"
        const val SP_VIDEO_SWITCH = "sp_video_switch"
        const val SP_VOICE_SWITCH = "sp_voice_swith"

        const val SP_NOTIFICATION_PERMISSION_UP_DATE = "sp_notification_permission_up_date"
        const val SP_FIELD_SEARCH = "sp_field_search"

        const val SP_LOG_PATH = "SP_LOG_PATH"

        const val SP_APP_UPDATE_DELAY_TIME = "SP_APP_UPDATE_DELAY_TIME"

        const val SP_USE_EAR_PLAY_IS_DEFAULT = "SP_USE_EAR_PLAY_IS_DEFAULT"
        const val SP_CHAT_UP_DATE = "sp_chat_up_date"
        const val SP_FIELD_INVITE_CODE = "sp_invite_code"
        const val SP_FIELD_INVITE_RECHARGE_RATIO = "SP_FIELD_INVITE_RECHARGE_RATIO"
        const val SP_FIELD_INVITE_PROFIT_RATIO = "SP_FIELD_INVITE_PROFIT_RATIO"

        const val SP_CALL_TIP_COUNT = "SP_CALL_TIP_COUNT"
        const val SP_RETRY_CONNECT = "sp_retry_connect"

        /**
         * Builds Hawk with its default settings for the given context.
         */
        fun init(applicationContext: Context) {
            Hawk.init(applicationContext).build()
        }

        fun <T> put(key: String, any: T) {
            Hawk.put(key, any)
        }

        /**
         * T is inferred at the call site. On any exception the stored value is removed, so the
         * next read finds no key and yields null.
         */
        fun <T> get(key: String): T? {
            return try {
                Hawk.get(key)
            } catch (e: Exception) {
                e.printStackTrace()
                delete(key)
                null
            }
        }

        /**
         * Marked operator, so it can be called with two index arguments; a missing key gives
         * defaultValue, and a read that throws deletes the key and also returns defaultValue.
         */
        operator fun <T> get(key: String, defaultValue: T): T {
            return try {
                Hawk.get(key, defaultValue)
            } catch (e: Exception) {
                e.printStackTrace()
                delete(key)
                defaultValue
            }
        }

        fun delete(key: String): Boolean {
            return Hawk.delete(key)
        }

        /**
         * Clears every Hawk entry, including the token and user keys above, and returns Hawk's
         * result.
         */
        fun deleteAll(): Boolean {
            return Hawk.deleteAll()
        }
    }
}
