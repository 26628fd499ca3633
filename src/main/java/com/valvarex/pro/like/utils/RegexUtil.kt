/*
 * Regex helpers for simple input checks and for finding @-mentions and #topic# tags in text. ats
 * and topics return each match with its offsets, so callers can style those spans. The mention and
 * topic patterns are compiled once and reused; the other patterns are compiled on each call.
 */
package com.valvarex.pro.like.utils

import java.util.regex.Pattern

object RegexUtil {
    private val AT_PATTERN = Pattern.compile("@[^,，：:\\s@]+")
    /**
     * Matches are taken left to right without overlap, so "#a#b#" yields only "#a#".
     */
    private val TAG_PATTERN = Pattern.compile("#[^#]+#")

    /**
     * start is the index of the first character and end is one past the last, as Matcher reports
     * them.
     */
    data class FindBean(val content: String, val start: Int, val end: Int)

    fun isChinaPhoneNumber(phone: String): Boolean {
        return phone.length == 11
    }

    fun password(password: String): Boolean {
        // Requires at least six characters, none of them whitespace; any other characters are
        // allowed.
        val regex = "^[\\S]{6,}\$"
        return Pattern.compile(regex).matcher(password).matches()
    }

    /**
     * Returns the suffix only when content ends with it, case-sensitively: "v.mp4" gives "mp4" and
     * "a.JPG" gives "".
     */
    fun getFileEnd(content: String): String {
        val pattern =
            Pattern.compile("(jpg|jpeg|gif|flv|mp4|avi)$")
        var matcher = pattern.matcher(content)
        if (matcher.find()) {
            val fileEnd = matcher.group()
            return fileEnd
        } else {
            return ""
        }
    }

    fun isUrl(url: String): Boolean {
        // Requires an http, https, ftp or file scheme and a last character that is not punctuation
        // such as ".", ",", ";" or "?".
        val regex = ("^(http(s?)|ftp|file)://"
                + "[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*"
                + "[-a-zA-Z0-9+&@#/%=~_|]$")
        return Pattern.compile(regex).matcher(url).matches()
    }

    /**
     * 找艾特标志
     */
    fun ats(content: String?): List<FindBean> {
        val list = mutableListOf<FindBean>()
        // Null content is treated as empty and yields an empty list.
        val matcher = AT_PATTERN.matcher(content ?: "")
        while (matcher.find()) {
            val group = matcher.group()
            val start = matcher.start()
            val end = matcher.end()
            list.add(FindBean(content = group, start = start, end = end))
        }
        return list
    }

    /**
     * 找话题标志
     */
    fun topics(content: String?): List<FindBean> {
        val list = mutableListOf<FindBean>()
        val matcher = TAG_PATTERN.matcher(content ?: "")
        while (matcher.find()) {
            val group = matcher.group()
            val start = matcher.start()
            val end = matcher.end()
            list.add(FindBean(content = group, start = start, end = end))
        }
        return list
    }

}
