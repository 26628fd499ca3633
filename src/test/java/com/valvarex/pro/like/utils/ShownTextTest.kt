/*
 * Pins the strings several utils format for display. The relative times are computed from the
 * current clock.
 */
package com.valvarex.pro.like.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

/**
 * Texts the screens show: times, durations, masked phone numbers and e-mails, MD5 hex.
 */
class ShownTextTest {

    @Test
    fun timesAndDurations() {
        val now = System.currentTimeMillis()
        assertEquals("刚刚", DateUtil.getSimpleTime(Date(now - 30_000)))
        assertEquals("1小时前", DateUtil.getSimpleTime(Date(now - 90 * 60_000L)))
        // 90061000 ms is 86400000 (1 day) + 3600000 (1 h) + 60000 (1 min) + 1000 (1 s).
        assertEquals("1天1小时1分1秒", DateUtil.millisecondToDefauTime(90061000L))
        assertEquals("00:30", VoiceManager.formatTime(30))
        // 75 seconds is 1 minute 15, with each part padded to two digits.
        assertEquals("01:15", VoiceManager.formatTime(75))
        // Milliseconds round half up: 1499 gives 1 and 1500 gives 2.
        assertEquals(1L, TimeUtil.getSecondsByMilliseconds(1499))
        assertEquals(2L, TimeUtil.getSecondsByMilliseconds(1500))
    }

    @Test
    fun maskedPhoneAndEmail() {
        assertEquals("138****5678", HideDataUtils.hidePhoneNo("13812345678"))
        assertEquals("", HideDataUtils.hidePhoneNo(null))
        // The local part keeps at most its first three characters; a one-character part keeps that
        // one. In both cases four stars follow it.
        assertEquals("abc****@qq.com", HideDataUtils.hideEmail("abcdef@qq.com"))
        assertEquals("a****@qq.com", HideDataUtils.hideEmail("a@qq.com"))
        assertEquals("**丰", HideDataUtils.acctName("张三丰"))
    }

    @Test
    fun md5IsLowerCaseHex() {
        // The expected value is the well-known MD5 test vector for "abc", in lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc".toByteArray()))
    }
}
