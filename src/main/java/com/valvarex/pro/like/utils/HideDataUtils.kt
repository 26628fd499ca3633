package com.valvarex.pro.like.utils

/**
 * Masks personal data before it is shown.
 */
object HideDataUtils {

    /**
     * Keeps the first 3 and last 4 digits: 13812345678 gives 138****5678. Shorter text is
     * returned as it is.
     */
    fun hidePhoneNo(phone: String?): String {
        if (phone == null || phone.length < 7) return phone ?: ""
        return phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
    }

    /**
     * Keeps at most the first 3 characters of the name part and the whole domain:
     * abcdef@qq.com gives abc****@qq.com.
     */
    fun hideEmail(email: String?): String {
        if (email == null) return ""
        val at = email.indexOf('@')
        if (at <= 0) return email
        return email.substring(0, minOf(3, at)) + "****" + email.substring(at)
    }

    /**
     * Keeps the last character of the account name: 张三丰 gives **丰.
     */
    fun acctName(name: String?): String {
        if (name.isNullOrEmpty()) return ""
        return "*".repeat(name.length - 1) + name.last()
    }
}
