/*
 * Lets the user edit a short text that arrives in the "params" extra, then returns the edited text
 * to the caller as the activity result under the same key. initView sets up the length counter,
 * fills the field and then wires the title's confirm button. Confirming runs returnData, which
 * checks the text and either shows a toast and stays open or finishes.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.simple.SimpleTextWatcher
import com.valvarex.pro.like.utils.SensitiveWordUtil
import kotlinx.android.synthetic.main.activity_modify_sign.*

class ModifySignActivity : BaseTitleActivity() {

    override fun getContentId(): Int = R.layout.activity_modify_sign

    override fun initData() {

    }

    override fun initView() {
        tv_text_num.text = "0/50"
        et_content.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tv_text_num.text = "${s?.length ?: 0}/50"
            }
        })
        et_content.setText(intent.getStringExtra("params") ?: "")
        initTitle()
    }

    private fun initTitle() {
        tv_title_right.setGone(true)
        tv_title_right.text = getString(R.string.confirm)
        tv_title_right.setOnClickListener {
            returnData()
        }
    }

    private fun returnData() {
        val content = et_content.text.toString()
        // The emptiness test runs on the untrimmed text, so only a field with no characters at all
        // shows the hint as a toast.
        if (content.isEmpty()) {
            toast(et_content.hint)
            return
        }
        if (SensitiveWordUtil.contains(content)) {
            toast(R.string.content_contain_sensitive_word)
            return
        }

        val intent = Intent()
        // Only the returned value is trimmed; the sensitive-word check above ran on the untrimmed
        // text.
        intent.putExtra("params", content.trim())
        setResult(RESULT_OK, intent)
        finish()
    }
}
