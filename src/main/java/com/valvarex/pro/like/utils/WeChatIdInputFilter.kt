/*
 * Limits a text field to letters, digits, hyphens and underscores, or to digits alone once the
 * text begins with a digit. The filter builds the text the edit would produce and caps its length.
 * It then matches the inserted characters against a pattern picked from the existing text.
 * Returning an empty string drops the edit, and returning source keeps it.
 */
package com.valvarex.pro.like.utils

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

import java.util.regex.Matcher
import java.util.regex.Pattern

class WeChatIdInputFilter : InputFilter {

    private var mFirstPattern: Pattern = Pattern.compile("([-_a-zA-Z0-9])*")
    private var mPattern = Pattern.compile("([-_a-zA-Z0-9])*")

    private var mPhoneNumberPattern = Pattern.compile("([0-9])*")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {

        // An empty source is a deletion, and returning empty lets it proceed.
        if (TextUtils.isEmpty(source)) {
            return ""
        }

        // The cap is checked on the resulting text, so input that would exceed 11 digits is
        // rejected. Other values stop at 20.
        val result = TextUtils.concat(dest.subSequence(0, dstart), source.subSequence(start, end), dest.subSequence(dend, dest.length))
        if (result.isNotEmpty()) {
            if (Character.isDigit(result[0])) {
                if (result.length > 11) {
                    return ""
                }
            } else {
                if (result.length > 20) {
                    return ""
                }
            }
        }

        val matcher: Matcher
        if (dest.isEmpty()) {
            matcher = mFirstPattern.matcher(source)
        } else {
            // The pattern follows dest[0] while the cap follows result[0], so typing "1" before
            // "ab" is capped at 11 yet checked with mPattern.
            if (Character.isDigit(dest[0])) {
                matcher = mPhoneNumberPattern.matcher(source)
            } else {
                matcher = mPattern.matcher(source)
            }
        }

        if (!matcher.matches()) {
            return ""
        }

        return source

    }

}
