/*
 * Loads three beauty strengths from SPUtils into seek bars and writes them back on save, with
 * mKeys and mSeekBars paired by index. The SAVE_BEAUTY flag is written only after all three
 * values.
 */
package com.valvarex.pro.like.ui.activity

import android.widget.SeekBar
import android.widget.TextView

import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast

import io.rong.callkit.util.SPUtils

/**
 * 美颜设置：磨皮、美白、红润的强度（0-100），保存后首页不再提示重新设置美颜。
 */
class FUBeautyActivity : BaseTitleActivity() {

    private val mKeys = arrayOf("BEAUTY_BLUR", "BEAUTY_WHITE", "BEAUTY_RED")
    private val mSeekBars by lazy {
        arrayOf(findViewById<SeekBar>(R.id.sb_beauty_blur), findViewById<SeekBar>(R.id.sb_beauty_white),
            findViewById<SeekBar>(R.id.sb_beauty_red))
    }

    override fun getContentId(): Int = R.layout.activity_fu_beauty

    override fun initView() {
        setTitle("美颜设置")
        findViewById<TextView>(R.id.tv_save).setOnClickDelay { save() }
    }

    override fun initData() {
        for (i in mSeekBars.indices) {
            // An unset key gives 50. The cast to Int relies on the value having been stored as an
            // Int, which save does.
            mSeekBars[i].progress = SPUtils.get(this, mKeys[i], 50) as Int
        }
    }

    private fun save() {
        for (i in mSeekBars.indices) {
            SPUtils.put(this, mKeys[i], mSeekBars[i].progress)
        }
        SPUtils.put(this, "SAVE_BEAUTY", 1)
        toast("保存成功")
        finish()
    }
}
