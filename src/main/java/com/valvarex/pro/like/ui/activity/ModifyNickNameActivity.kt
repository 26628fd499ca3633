/*
 * Edits a nickname. The text from the "params" extra is prefilled, and a counter shows a weighted
 * length against 16 as the user types. On confirm, non-empty text free of sensitive words is
 * returned untrimmed as the "params" result extra.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.simple.SimpleTextWatcher
import com.valvarex.pro.like.utils.SensitiveWordUtil
import kotlinx.android.synthetic.main.activity_modify_nickname.*
import java.util.regex.Pattern

class ModifyNickNameActivity : BaseTitleActivity() {

    override fun initData() {
    }

    override fun getContentId(): Int {
        return R.layout.activity_modify_nickname
    }

    override fun initView() {
        tv_text_num.text = "0/8"
        et_content.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    tv_text_num.text = "0/16"
                } else {
                    tv_text_num.text = "${getLen(s)}/16"
                }
            }
        })
        et_content.hint = getString(R.string.input_your_nickname)
        // Setting the text after the watcher is attached makes the counter start from the
        // prefilled nickname's weighted length.
        et_content.setText(intent.getStringExtra("params") ?: "")
        initTitle()
    }

    /**
     * Weighted length: each character in the range U+4E00 to U+9FA5 counts as two, and every other
     * character as one. For example, two such characters plus "ab" give 4 + 2 = 6.
     */
    private fun getLen(s: CharSequence): Int {
        val p = Pattern.compile("[\\u4e00-\\u9fa5]") //正则表达式，判断中文汉字
        val m = p.matcher(s)
        val str = m.replaceAll("**")////将中文汉字替换为两个字母
        while (m.find()) {
        }
        return str.length//str的长度
    }

    private fun initTitle() {
        setGone(tv_title_right, true)
        tv_title_right.text = getString(R.string.confirm)
        tv_title_right.setOnClickListener {
            returnData()
        }
    }

    private fun returnData() {
        val content = et_content.text.toString()
        if (content.isEmpty()) {
            toast(et_content.hint)
            return
        }

        // Checked only after the empty test, so an empty field reports the hint rather than the
        // sensitive-word message.
        if (SensitiveWordUtil.contains(content)) {
            toast(R.string.content_contain_sensitive_word)
            return
        }

        val intent = Intent()
        intent.putExtra("params",content)
        setResult(RESULT_OK,intent)
        finish()
    }
}
