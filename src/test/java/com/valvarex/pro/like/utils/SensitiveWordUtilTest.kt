/*
 * Checks SensitiveWordUtil's matching. A word is found anywhere in the text regardless of case.
 * Blank and empty entries never match, null text is no match, and each init replaces the previous
 * word set.
 */
package com.valvarex.pro.like.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SensitiveWordUtilTest {

    @Test
    fun findsWordsAnywhereIgnoringCase() {
        SensitiveWordUtil.init(hashSetOf("坏蛋", "Spam", " ", ""))
        assertTrue(SensitiveWordUtil.contains("你这个坏蛋!"))
        assertTrue(SensitiveWordUtil.contains("no sPAM here"))
        // Neither word appears whole here; the inner space breaks "spa m".
        assertFalse(SensitiveWordUtil.contains("坏人 spa m"))
        // a blank entry in the list must not turn every text into a match
        assertFalse(SensitiveWordUtil.contains("hello world"))
        assertFalse(SensitiveWordUtil.contains(null))
    }

    @Test
    fun newListReplacesTheOldOne() {
        SensitiveWordUtil.init(hashSetOf("abc"))
        SensitiveWordUtil.init(hashSetOf("xyz"))
        assertFalse(SensitiveWordUtil.contains("abc"))
        assertTrue(SensitiveWordUtil.contains("wxyz"))
    }
}
