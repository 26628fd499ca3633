/*
 * Shows a centered confirm/cancel dialog built from the dialog_common layout and reports which
 * button was pressed through an optional IFinishListener. The context constructor inflates the
 * layout and routes both buttons to onClick. Callers then pick one setValue overload to fill in
 * the title, content and button labels, and each overload returns the dialog so calls can be
 * chained. Each overload first shows again the title and cancel views that another overload may
 * have hidden, so one instance can be refilled. onStart stretches the window to the screen width
 * every time the dialog starts.
 */
package com.valvarex.pro.like.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import androidx.annotation.StringRes
import com.valvarex.pro.like.R
import com.valvarex.pro.like.other.getResColor
import kotlinx.android.synthetic.main.dialog_common.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

/**
 * 通用对话框
 */
class CommonDialog : Dialog, View.OnClickListener {

    private lateinit var mContext: Context
    /**
     * Called from onClick before the dialog dismisses; when it is null, either button only closes
     * the dialog.
     */
    var listener: IFinishListener? = null

    /**
     * The layout is inflated before tv_cancel and tv_sure are touched, since the synthetic view
     * lookups need the content view to be set first.
     */
    constructor(context: Context) : super(context) {
        mContext = context
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_common)
        tv_cancel.setOnClickListener(this)
        tv_sure.setOnClickListener(this)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * @param title 标题
     * @param content 内容
     * @param leftBtn 左按钮
     * @param rightBtn 右按钮
     */
    fun setValue(@StringRes title: Int, @StringRes content: Int, @StringRes leftBtn: Int = R.string.cancel, @StringRes rightBtn: Int = R.string.confirm): CommonDialog {
        // Shows the title again in case the content-only overload hid it during an earlier fill of
        // this instance.
        if(tv_title.visibility == View.GONE){
            tv_title.visibility = View.VISIBLE
        }
        if(tv_cancel.visibility == View.GONE){
            tv_cancel.visibility = View.VISIBLE
        }
        tv_title.text = mContext.getText(title)
        tv_content.text = mContext.getText(content)
        tv_cancel.text = mContext.getText(leftBtn)
        tv_sure.text = mContext.getText(rightBtn)
        return this
    }

    /**
     * @param content 内容
     * @param leftBtn 左按钮
     * @param rightBtn 右按钮
     */
    fun setValue(@StringRes content: Int, @StringRes leftBtn: Int = R.string.cancel, @StringRes rightBtn: Int = R.string.confirm): CommonDialog {
        // In this content-only form the title is hidden; the other overloads make it visible
        // again.
        tv_title.visibility = View.GONE
        if(tv_cancel.visibility == View.GONE){
            tv_cancel.visibility = View.VISIBLE
        }
        tv_content.text = mContext.getText(content)
        tv_cancel.text = mContext.getText(leftBtn)
        tv_sure.text = mContext.getText(rightBtn)
        return this
    }

    /**
     * @param title 标题
     * @param content 内容
     * @param leftBtn 左按钮
     * @param rightBtn 右按钮
     */
    fun setValue(title: String, content: String, @StringRes leftBtn: Int = R.string.cancel, @StringRes rightBtn: Int = R.string.confirm): CommonDialog {
        if(tv_title.visibility == View.GONE){
            tv_title.visibility = View.VISIBLE
        }
        if(tv_cancel.visibility == View.GONE){
            tv_cancel.visibility = View.VISIBLE
        }
        tv_title.text = title
        tv_content.text = content
        tv_cancel.text = mContext.getText(leftBtn)
        tv_sure.text = mContext.getText(rightBtn)
        return this
    }

    /**
     * @param title 标题
     * @param content 内容
     * @param textColorRes 按钮文字颜色
     * @param drawableRes 按钮背景
     * @param btnStr 按钮文字，第一个为确定，第二个为取消
     */
    fun setValue(title: String, content: String, textColorRes: ArrayList<Int>, drawableRes: ArrayList<Int>, vararg btnStr: String): CommonDialog {
        if(tv_title.visibility == View.GONE){
            tv_title.visibility = View.VISIBLE
        }
        if(tv_cancel.visibility == View.GONE){
            tv_cancel.visibility = View.VISIBLE
        }
        tv_title.text = title
        tv_content.text = content
        // btnStr[0] always labels the confirm button, so btnStr needs at least one entry and
        // textColorRes needs a colour for each button used. For example, btnStr ("OK") with
        // textColorRes [c1] colours the confirm button and hides the cancel button.
        tv_sure.text = btnStr[0]
        tv_sure.textColor = getResColor(textColorRes[0])
        if(btnStr.size > 1){
            tv_cancel.text = btnStr[1]
            tv_cancel.textColor = getResColor(textColorRes[1])
        }else{
            tv_cancel.visibility = View.GONE
        }
        // Backgrounds are optional: an empty drawableRes keeps both current backgrounds, one entry
        // styles only the confirm button, and two entries style both.
        if(drawableRes.size > 0){
            tv_sure.backgroundDrawable = mContext.resources.getDrawable(drawableRes[0])
            if(drawableRes.size > 1){
                tv_cancel.backgroundDrawable = mContext.resources.getDrawable(drawableRes[1])
            }
        }
        return this
    }

    /**
     * @param title 标题
     * @param content 内容
     * @param leftBtn 左按钮
     * @param rightBtn 右按钮
     */
    fun setValue(title: String, content: String, leftBtn: String, rightBtn: String): CommonDialog {
        if(tv_title.visibility == View.GONE){
            tv_title.visibility = View.VISIBLE
        }
        if(tv_cancel.visibility == View.GONE){
            tv_cancel.visibility = View.VISIBLE
        }
        tv_title.text = title
        tv_content.text = content
        tv_cancel.text = leftBtn
        tv_sure.text = rightBtn
        return this
    }

    override fun onStart() {
        super.onStart()
        val window = window
        if (window != null) {
            val dm = DisplayMetrics()
            window.windowManager.defaultDisplay.getMetrics(dm)
            //改变宽度 高度
            window.setLayout(dm.widthPixels, this@CommonDialog.window!!.attributes.height)
            window.setGravity(Gravity.CENTER)
            // Uses a fully transparent window background, so only the layout's own views are
            // drawn.
            window.setBackgroundDrawable(ColorDrawable(0x00000000))
        }
    }

    override fun onClick(v: View?) {
        // The listener runs before dismiss, and clicks from any other view id are ignored.
        when(v?.id){
            R.id.tv_cancel -> {
                listener?.cancel()
                dismiss()
            }
            R.id.tv_sure -> {
                listener?.sure()
                dismiss()
            }
        }
    }

    companion object {
        interface IFinishListener{
            //取消
            fun cancel()
            //确定
            fun sure()
        }
    }

}
