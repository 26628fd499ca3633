/*
 * Edits a self-introduction. The screen opens with the text passed in the "params" extra and shows
 * a live character count against 50. On confirm, it returns the trimmed text as the "params"
 * result extra and finishes.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.simple.SimpleTextWatcher
import kotlinx.android.synthetic.main.activity_modify_sign.*

class ModifyIntroActivity : BaseTitleActivity() {

    override fun initData() {
    }

    override fun getContentId(): Int {
        return R.layout.activity_modify_sign
    }

    override fun initView() {
        tv_text_num.text = "0/50"
        et_content.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts plain characters, so a null sequence shows 0/50.
                tv_text_num.text = "${s?.length ?: 0}/50"
            }
        })
        et_content.hint = getString(R.string.introduction_ur_self)
        // Set after the watcher is attached, so the counter shows the prefilled text's length at
        // once.
        et_content.setText(intent.getStringExtra("params") ?: "")
        initTitle()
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
        // Only truly empty text is rejected, with the hint as the toast; whitespace-only text
        // passes and trims to an empty result.
        if (content.isEmpty()) {
            toast(et_content.hint)
            return
        }
        val intent = Intent()
        intent.putExtra("params",content.trim())
        setResult(RESULT_OK,intent)
        finish()
    }
}
