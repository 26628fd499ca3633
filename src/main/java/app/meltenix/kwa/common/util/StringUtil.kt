package app.meltenix.kwa.common.util

import com.valvarex.pro.like.utils.RegexUtil

import java.util.regex.Pattern

object StringUtil {

    private val EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")

    /**
     * Hex MD5 of the UTF-8 text (see MD5.getStringMD5); the text must not be blank.
     */
    fun MD5(text: String): String {
        return com.valvarex.pro.like.utils.MD5.getStringMD5(text)
    }

    fun isEmail(text: String?): Boolean {
        return text != null && EMAIL_PATTERN.matcher(text).matches()
    }

    /**
     * Same rule as RegexUtil.isChinaPhoneNumber: 11 characters.
     */
    fun isMobile(text: String?): Boolean {
        return text != null && RegexUtil.isChinaPhoneNumber(text)
    }

    /**
     * Drops every whitespace character, so "a b\n" gives "ab".
     */
    fun removeBlanks(text: String?): String {
        return text?.replace(Regex("\\s"), "") ?: ""
    }

    /**
     * Counts an ASCII character as 1 and any other character as 2, so "ab中" counts 4.
     */
    fun counterChars(text: String?): Int {
        var count = 0
        text?.forEach { count += if (it.code in 1..126) 1 else 2 }
        return count
    }
}
