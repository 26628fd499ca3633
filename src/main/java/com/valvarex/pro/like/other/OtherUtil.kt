/*
 * Helpers that bind a fragment ViewPager to a MagicIndicator, parse a JSON string array, copy text
 * to the clipboard with a toast, and reset a cached flag.
 */
package com.valvarex.pro.like.other

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.meltenix.kwa.common.retrofit.CacheUtil
import com.alibaba.fastjson.JSON
import com.valvarex.pro.like.base.AppContext
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import java.util.ArrayList

object OtherUtil {

    /**
     * 设置viewpager和magicIndicator
     */
    fun setVpAndIndicator(
        fragmentManager: FragmentManager,
        fragments: List<Fragment>,
        titles: List<String>,
        mi: MagicIndicator,
        vp: ViewPager,
        commonNavigator: CommonNavigator
    ) {
        val adapter = object : FragmentPagerAdapter(fragmentManager, 1) {
            // titles needs at least as many entries as fragments, because getPageTitle indexes it
            // by the same position.
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        // The limit equals the page count, so every created page is kept alive.
        vp.offscreenPageLimit = fragments.size
        vp.adapter = adapter
        //设置指示器
        mi.navigator = commonNavigator
        // The navigator is assigned before binding, so the indicator follows page changes.
        ViewPagerHelper.bind(mi, vp)
    }

    /**
     * 获取图片列表
     */
    fun getSourceUrls(resourceUrl: String?): List<String> {
        val list: List<String> = try {
            // Any parse exception gives an empty list.
            JSON.parseArray(resourceUrl, String::class.java)
        } catch (e: Exception) {
            ArrayList()
        }
        return list
    }

    /**
     * 复制字符
     */
    fun copyStr(str: String) {
        val clipboardManager =
            ContextCompat.getSystemService(
                AppContext.context,
                ClipboardManager::class.java
            )
        val clipData = ClipData.newPlainText("Label", str)
        clipboardManager?.setPrimaryClip(clipData)

        // The clip is read back and the toast shows its first item's text followed by 复制成功.
        val primaryClip = clipboardManager!!.primaryClip
        if (primaryClip != null) {
            val item = primaryClip.getItemAt(0)
            Toast.makeText(
                AppContext.context,
                "${item.text.toString()}复制成功",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * 清除我的页面所有新功能红点的缓存
     */
    fun clearMineAllRedAccessoriesCache() {
        // Only the "new_function_wechat" flag is reset, by storing false.
        CacheUtil.put("new_function_wechat", false)
    }
}
