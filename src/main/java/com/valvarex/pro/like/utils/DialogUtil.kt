/*
 * Builds and shows the app's modal dialogs from an Activity or Context. Each method inflates a
 * layout, wires its buttons, sets the content view and then calls show. Results go back through
 * the lambda passed in, which runs just before or just after the dialog dismisses itself. Bottom
 * sheets share setDialogBottom for position and size, and list pickers hand the clicked adapter
 * position to the caller. The evaluation dialog keeps its label state in the views' isSelected
 * flags; updateLableStatus keeps those flags consistent, and submitEvaluate reads them and posts
 * them through NetClient.
 */
package com.valvarex.pro.like.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.http.BaseObserver
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.model.BottomListModel
import com.valvarex.pro.like.model.GreetChatUpModel
import com.valvarex.pro.like.model.UserInfoModel
import com.valvarex.pro.like.other.addClickScale
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

/**
 * Holds no fields, and every method builds a new Dialog on each call. Nothing passes between
 * dialogs except SampleApplicationLike.mCallUserDetail, which both evaluation methods read.
 */
object DialogUtil {

    /**
     * Pins the window to the bottom edge at full width (-1 is MATCH_PARENT) with its height
     * wrapped to the content (-2 is WRAP_CONTENT). The callers shown run it after setContentView
     * and before show. dialog.window!! throws if the dialog has no window.
     */
    fun setDialogBottom(dialog: Dialog) {
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(-1, -2)
    }

    /**
     * A bottom sheet with camera, album and cancel rows. Each choice runs its lambda first and
     * then dismisses, so the lambda executes while the dialog is still on screen. Cancel dismisses
     * without calling either lambda.
     */
    fun showChooseImgDialog(activity: Activity, takephoto: () -> Unit, album: () -> Unit) {
        Dialog(activity, R.style.BottomDialog).apply {
            val contentView = View.inflate(activity, R.layout.dialog_select_img, null).apply {
                findViewById<View>(R.id.tv_takephoto).setOnClickListener {
                    takephoto.invoke()
                    dismiss()
                }
                findViewById<View>(R.id.tv_album).setOnClickListener {
                    album.invoke()
                    dismiss()
                }
                findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
            }
            setContentView(contentView)
            setDialogBottom(this)
            show()
        }
    }

    /**
     * A centered picker over the strings in items, which the adapter receives twice as passed.
     * complete gets the adapter position, so items[position] is the chosen text; for example,
     * tapping the second row passes 1. setCancelable is never called, so the Dialog default
     * applies to back presses.
     */
    fun showCenterChooseItemDialog(
            activity: Activity,
            items: MutableList<String>,
            complete: (position: Int) -> Unit
    ) {
        Dialog(activity, R.style.NormalDialog).apply {
            val contentView = View
                    .inflate(activity, R.layout.dialog_center_item, null).apply {
                        findViewById<RecyclerView>(R.id.rv).apply {
                            adapter = CenterChooseItemAdapter(
                                    items,
                                    R.layout.item_bottom_dialog,
                                    items
                            ).apply {
                                setOnItemClickListener { _, _, position ->
                                    complete.invoke(position)
                                    dismiss()
                                }
                            }
                        }
                    }
            setContentView(contentView)
            show()
        }
    }

    /**
     * The same picker as showCenterChooseItemDialog, shown as a bottom sheet. The clicked position
     * reaches complete before dismiss.
     */
    fun showBottomChooseItemDialog(
            activity: Activity,
            items: MutableList<String>,
            complete: (position: Int) -> Unit
    ) {
        Dialog(activity, R.style.BottomDialog).apply {
            val contentView = View
                    .inflate(activity, R.layout.dialog_bottom_item, null).apply {
                        findViewById<RecyclerView>(R.id.rv).apply {
                            adapter = BottomChooseItemAdapter(
                                    items,
                                    R.layout.item_bottom_dialog,
                                    items
                            ).apply {
                                setOnItemClickListener { _, _, position ->
                                    complete.invoke(position)
                                    dismiss()
                                }
                            }
                        }
                        // The cancel row closes the sheet without calling complete.
                        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
                    }
            setContentView(contentView)
            setDialogBottom(this)
            show()
        }
    }

    /**
     * A rating sheet for the current call partner. table1–table4 form one label group that pairs
     * with evaluateType 1, and table5–table8 form the other, paired with 2. Selection lives only
     * in each TextView's isSelected flag. The two lists and evaluateType are locals captured by
     * the click lambdas, so their state exists only for this dialog instance.
     */
    fun showEvaluateBottomDialog(activity: Activity, callDuration: String) {
        val satisfiedLableList = mutableListOf<TextView>()
        val disSatisfiedLableList = mutableListOf<TextView>()
        // Starts at 1 and is overwritten by every label tap, deselecting ones included. It names
        // the group of the label tapped last, and submit uses it to choose which list to send.
        var evaluateType = 1
        Dialog(activity, R.style.BottomDialog).apply dialog@{
            val contentView = View.inflate(activity, R.layout.dialog_bottom_evaluate, null).apply {
                val satisfiedImageView = findViewById<ImageView>(R.id.iv_satisfied)
                val disSatisfiedImageView = findViewById<ImageView>(R.id.iv_dissatisfied)
                val avatar = findViewById<ImageView>(R.id.iv_avatar)
                val nikeName = findViewById<TextView>(R.id.tv_nike_name)
                val duration = findViewById<TextView>(R.id.tv_duration)
                val table1 = findViewById<TextView>(R.id.table1)
                val table2 = findViewById<TextView>(R.id.table2)
                val table3 = findViewById<TextView>(R.id.table3)
                val table4 = findViewById<TextView>(R.id.table4)
                val table5 = findViewById<TextView>(R.id.table5)
                val table6 = findViewById<TextView>(R.id.table6)
                val table7 = findViewById<TextView>(R.id.table7)
                val table8 = findViewById<TextView>(R.id.table8)
                val submit = findViewById<TextView>(R.id.btn_submit)

                // With no stored call partner, it shows a toast and dismisses the dialog, which
                // has not yet been shown. Because apply is inline, the return then exits
                // showEvaluateBottomDialog itself, so setContentView and show never run. The try
                // block guards only the toast and the dismiss.
                if (SampleApplicationLike.mCallUserDetail == null) {
                    try {
                        toast("获取不到用户信息!")
                        dismiss()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    return
                }
                // The !! operators here rely on the null check just above.
                nikeName.text = SampleApplicationLike.mCallUserDetail!!.nickName
                duration.text = "本次通话 $callDuration"
                avatar.loadAvatar(SampleApplicationLike.mCallUserDetail!!.avatar)

                // List order matters. submitEvaluate maps indexes 0..3 to tag1..tag4, so table1
                // becomes tag1 of the first group and table5 becomes tag1 of the second.
                satisfiedLableList.add(table1)
                satisfiedLableList.add(table2)
                satisfiedLableList.add(table3)
                satisfiedLableList.add(table4)

                disSatisfiedLableList.add(table5)
                disSatisfiedLableList.add(table6)
                disSatisfiedLableList.add(table7)
                disSatisfiedLableList.add(table8)

                // Each label toggles itself first. updateLableStatus then clears the opposite
                // group and recomputes both icons and the submit state. Example: with table2
                // selected, tapping table6 selects table6 and clears table1–table4. Only the
                // dissatisfied icon ends up selected, submit becomes enabled, and evaluateType
                // becomes 2.
                table1.setOnClickListener {
                    it.isSelected = !it.isSelected
                    updateLableStatus(true,satisfiedImageView,disSatisfiedImageView,satisfiedLableList,disSatisfiedLableList,submit)
                    evaluateType = 1
                }

                table2.setOnClickListener {
                    it.isSelected = !it.isSelected
                    updateLableStatus(true,satisfiedImageView,disSatisfiedImageView,satisfiedLableList,disSatisfiedLableList,submit)
                    evaluateType = 1
                }

                table3.setOnClickListener {
                    it.isSelected = !it.isSelected
                    updateLableStatus(true,satisfiedImageView,disSatisfiedImageView,satisfiedLableList,disSatisfiedLableList,submit)
                    evaluateType = 1
                }

                table4.setOnClickListener {
                    it.isSelected = !it.isSelected
                    updateLableStatus(true,satisfiedImageView,disSatisfiedImageView,satisfiedLableList,disSatisfiedLableList,submit)
                    evaluateType = 1
                }

                // The second-group labels mirror the four above, passing isSatisfied false and
                // setting evaluateType to 2.
                table5.setOnClickListener {
                    it.isSelected = !it.isSelected
                    updateLableStatus(false,satisfiedImageView,disSatisfiedImageView,satisfiedLableList,disSatisfiedLableList,submit)
                    evaluateType = 2
                }

                table6.setOnClickListener {
                    it.isSelected = !it.isSelected
                    updateLableStatus(false,satisfiedImageView,disSatisfiedImageView,satisfiedLableList,disSatisfiedLableList,submit)
                    evaluateType = 2
                }

                table7.setOnClickListener {
                    it.isSelected = !it.isSelected
                    updateLableStatus(false,satisfiedImageView,disSatisfiedImageView,satisfiedLableList,disSatisfiedLableList,submit)
                    evaluateType = 2
                }

                table8.setOnClickListener {
                    it.isSelected = !it.isSelected
                    updateLableStatus(false,satisfiedImageView,disSatisfiedImageView,satisfiedLableList,disSatisfiedLableList,submit)
                    evaluateType = 2
                }

                // The list passed depends on evaluateType. this@dialog hands over the Dialog
                // itself, not the inflated view, so submitEvaluate can dismiss it on success.
                submit.setOnClickDelay {
                    submitEvaluate(activity, evaluateType, if (evaluateType == 1) satisfiedLableList else disSatisfiedLableList, this@dialog)
                }
            }
            setContentView(contentView)
            setDialogBottom(this)
            show()
        }
    }

    /**
     * Builds the review request from userId, type, and tag1..tag4, each sent as "1" or "0" from
     * the selection of the first four labels. lableList must hold at least four entries for the
     * indexing to work. A null or empty list sends nothing and leaves the dialog open. activity
     * must be an RxAppCompatActivity for the cast, and the request is bound to its lifecycle.
     */
    fun submitEvaluate(activity: Activity, evaluateType: Int, lableList: List<TextView>?, dialog: Dialog) {
        val params = HashMap<String, Any>()
        // mCallUserDetail must still be non-null when submit is tapped; otherwise the !! throws.
        params["userId"] = SampleApplicationLike.mCallUserDetail!!.id.toString()
        params["type"] = evaluateType
        if (!lableList.isNullOrEmpty()) {
            params["tag1"] = if (lableList[0].isSelected) "1" else "0"
            params["tag2"] = if (lableList[1].isSelected) "1" else "0"
            params["tag3"] = if (lableList[2].isSelected) "1" else "0"
            params["tag4"] = if (lableList[3].isSelected) "1" else "0"
            NetClient
                    .api
                    .review(params)
                    .compose(NetworkScheduler.compose())
                    .bindToLifecycle(activity as RxAppCompatActivity)
                    .subscribe(object : BaseObserver<Any?>() {
                        // The toast uses the application context rather than the activity, then
                        // the rating dialog is dismissed.
                        override fun onSuccess(t: Any?) {
                            Toast.makeText(AppContext.application, "评价成功", Toast.LENGTH_LONG).show()
                            dialog.dismiss()
                        }

                        override fun onFinish() {

                        }

                        // On failure it only toasts errorMsg. The dialog stays open, so submit can
                        // be tapped again.
                        override fun onFailure(e: Throwable, errorMsg: String) {
                            Toast.makeText(AppContext.application, errorMsg, Toast.LENGTH_LONG).show()
                        }
                    })
        }
    }

    /**
     * Keeps the two label groups mutually exclusive and derives the icons and the submit button
     * from them. First it clears the group opposite to isSatisfied. Then it resets both icons and
     * selects each one only if a label in its group is still selected. Since one group was just
     * cleared, at most one icon ends up selected.
     */
    fun updateLableStatus(
        isSatisfied: Boolean,
        satisfiedImageView: ImageView,
        disSatisfiedImageView: ImageView,
        satisfiedLableList: List<TextView>, disSatisfiedLableList: List<TextView>,
        submit: TextView
    ) {
        if (isSatisfied)
            disSatisfiedLableList.forEach {
                it.isSelected = false
            }
        else
            satisfiedLableList.forEach {
                it.isSelected = false
            }
        satisfiedImageView.isSelected = false
        disSatisfiedImageView.isSelected = false
        satisfiedLableList.forEach {
            if (it.isSelected) {
                satisfiedImageView.isSelected = true
                disSatisfiedImageView.isSelected = false
            }
        }
        disSatisfiedLableList.forEach {
            if (it.isSelected) {
                satisfiedImageView.isSelected = false
                disSatisfiedImageView.isSelected = true
            }
        }
        // Submit is enabled only while some label is selected. Example: deselecting the last
        // selected table3 leaves both icons false, which disables submit.
        submit.isEnabled = satisfiedImageView.isSelected || disSatisfiedImageView.isSelected
    }

    /**
     * A bottom sheet listing BottomListModel items with the item_bottom_dialog_horizontal row
     * layout. The clicked position reaches complete before dismiss.
     */
    fun showBottomChooseHorizontalItemDialog(
            activity: Activity,
            items: MutableList<BottomListModel>,
            complete: (position: Int) -> Unit
    ) {
        Dialog(activity, R.style.BottomDialog).apply {
            val contentView = View
                    .inflate(activity, R.layout.dialog_bottom_item_horizontal, null).apply {
                        findViewById<RecyclerView>(R.id.rv).apply {
                            adapter = BottomChooseHorizontalItemAdapter(
                                    items,
                                    R.layout.item_bottom_dialog_horizontal,
                                    items
                            ).apply {
                                setOnItemClickListener { _, _, position ->
                                    complete.invoke(position)
                                    dismiss()
                                }
                            }
                        }
                        // The cancel row dismisses without calling complete.
                        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
                    }
            setContentView(contentView)
            setDialogBottom(this)
            show()
        }
    }


    /**
     * A one-button dialog that back presses and outside taps cannot close, so tv_ok is the only
     * way out. It runs listener and then dismisses. LinkMovementMethod lets clickable spans inside
     * content respond to taps.
     */
    fun showSingleTitleContentDialog(
            activity: Activity,
            title: String,
            content: CharSequence,
            confirmtext: String,
            listener: () -> Unit
    ) {
        val dialog = Dialog(activity, R.style.NormalDialog).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_single_title_content, null).apply {
            findViewById<TextView>(R.id.tv_title).apply {
                this.text = title
            }
            findViewById<TextView>(R.id.tv_content).apply {
                movementMethod = LinkMovementMethod.getInstance()
                this.text = content
            }
            findViewById<TextView>(R.id.tv_ok).apply {
                this.text = confirmtext
                setOnClickListener {
                    listener.invoke()
                    dialog.dismiss()
                }
            }
        }
        dialog.setContentView(contentView)
        dialog.show()
    }

    /**
     * A cancelable variant that takes any Context. Back presses and outside taps close it without
     * calling listener, so listener runs only from tv_ok. Only this variant applies addClickScale
     * to the button.
     */
    fun showSingleTitleContentDialogCancelable(
        context: Context,
        title: String,
        content: CharSequence,
        confirmtext: String,
        listener: () -> Unit
    ) {
        val dialog = Dialog(context, R.style.NormalDialog).apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_single_title_content, null).apply {
            findViewById<TextView>(R.id.tv_title).apply {
                this.text = title
            }
            findViewById<TextView>(R.id.tv_content).apply {
                movementMethod = LinkMovementMethod.getInstance()
                this.text = content
            }
            findViewById<TextView>(R.id.tv_ok).apply {
                this.text = confirmtext
                addClickScale()
                setOnClickListener {
                    listener.invoke()
                    dialog.dismiss()
                }
            }
        }
        dialog.setContentView(contentView)
        dialog.show()
    }

    /**
     * A tip dialog that cannot be cancelled.
     */
    fun showCallTipDialog(
            activity: Activity,
            title: String,
            content: CharSequence,
            confirmtext: String,
            listener: () -> Unit
    ) {

        val dialog = Dialog(activity, R.style.NormalDialog).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_call_tip, null).apply {
            findViewById<TextView>(R.id.tv_title).apply {
                this.text = title
            }
            findViewById<TextView>(R.id.tv_content).apply {
                movementMethod = LinkMovementMethod.getInstance()
                this.text = content
            }
            val countTimer = findViewById<TextView>(R.id.tv_ok).apply {
                this.text = confirmtext
            }
            // CallTipCountDown receives the OK button, its original text, the dialog, 5 * 1000 and
            // 1 * 1000. It is started before the dialog is shown.
            val countDown = CallTipCountDown(countTimer, confirmtext, dialog, 5 * 1000, 1 * 1000)
            countDown.start()
            // OK runs listener, dismisses, and only then cancels the countdown.
            countTimer.setOnClickListener {
                listener.invoke()
                dialog.dismiss()
                countDown.cancel()
            }
        }
        dialog.setContentView(contentView)
        // Any Throwable from show is printed and swallowed, so the caller never sees it. The
        // countdown has already been started by then.
        try {
            dialog.show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A two-button dialog that cannot be cancelled and carries an AutoRandomMatchCountDown.
     */
    fun showAutoRandomMatchDialog(
            activity: Activity,
            title: String,
            content: CharSequence,
            canceltext: String,
            confirmtext: String,
            listener: (isMatch: Boolean) -> Unit
    ) {
        val dialog = Dialog(activity, R.style.NormalDialog).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_double_title_content, null).apply {
            findViewById<TextView>(R.id.tv_doubledialog_title).apply {
                this.text = title
            }
            findViewById<TextView>(R.id.tv_doubledialog_content).apply {
                movementMethod = LinkMovementMethod.getInstance()
                this.text = content
            }
            val cancel = findViewById<TextView>(R.id.btn_doubledialog_cancel).apply {
                this.text = canceltext
            }
            val ok = findViewById<TextView>(R.id.btn_doubledialog_ok).apply {
                this.text = confirmtext
            }
            // The countdown receives both buttons with their texts, listener, the dialog, 10 *
            // 1000 and 1 * 1000, and starts before show.
            val countDown = AutoRandomMatchCountDown(ok, confirmtext, listener, dialog, cancel, canceltext, 10 * 1000, 1 * 1000)
            countDown.start()
            // Unlike showCallTipDialog, both buttons dismiss and cancel the countdown before
            // calling listener, so listener runs after the dialog closes. OK passes true and
            // cancel passes false.
            ok.setOnClickListener {
                dialog.dismiss()
                countDown.cancel()
                listener.invoke(true)
            }
            cancel.setOnClickListener {
                dialog.dismiss()
                countDown.cancel()
                listener.invoke(false)
            }
        }
        dialog.setContentView(contentView)
        try {
            dialog.show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A non-cancelable prompt built on showSingleTitleContentDialog with hard-coded title, body
     * and button text. Its only button starts HttpSniffIdCardActivity.
     */
    fun showUnAuthenticationDialog(activity: Activity) {
        showSingleTitleContentDialog(
                activity,
                "提示",
                "您还未完成身份信息的认证",
                "前去认证",
                listener = {
                    activity.startActivity(Intent(activity,HttpSniffIdCardActivity::class.java))
                }
        )
    }

    /**
     * A cancelable version. The button reports true to listener and then starts
     * HttpSniffIdCardActivity. Closing by back press or outside tap calls nothing, so this code
     * never passes false to listener.
     */
    fun showUnAuthenticationDialogCancelable(activity: Activity,listener: (Boolean) -> Unit){
        showSingleTitleContentDialogCancelable(
            activity,
            "提示",
            "您还未完成身份信息的认证",
            "前去认证",
            listener = {
                listener.invoke(true)
                activity.startActivity(Intent(activity,HttpSniffIdCardActivity::class.java))
            }
        )
    }

    /**
     * A non-cancelable notice showing userInfo.freeDiamond in fake-bold text. tv_ok dismisses
     * first and then runs listener. The inflated view sets itself as content and shows the dialog
     * from inside its own apply block.
     */
    fun showNoviceGiftDialog(activity: Activity, userInfo: UserInfoModel, listener: () -> Unit) {
        val dialog = Dialog(activity, R.style.NormalDialog).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        View.inflate(activity, R.layout.dialog_single_button_novice_gift, null).apply {
            findViewById<TextView>(R.id.tv_free_diamond).apply {
                paint.isFakeBoldText = true
                text = userInfo.freeDiamond.toString()
            }
            findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                dialog.dismiss()
                listener.invoke()
            }
            dialog.setContentView(this)
            dialog.show()
        }
    }

    /**
     * A picker in a three-column grid over datas, which the adapter receives twice as passed.
     * RecyclerViewUtil.changeItemAnimation is called with false. setCancelable is never called, so
     * the Dialog default applies.
     */
    fun showTodayFateDialog(
            activity: Activity,
            datas:List<GreetChatUpModel.ChatUpModel>,
            listener: (userId: String) -> Unit
    ){
        Dialog(activity,R.style.NormalDialog).apply fate@{
            View.inflate(activity,R.layout.dialog_single_button_today_fate, null).apply {
                val checkBox = findViewById<CheckBox>(R.id.cb_ignore)
                // Tapping anywhere in the row toggles the checkbox and skips (or restores) today's greeting.
                findViewById<View>(R.id.layout_ignore).setOnClickDelay(ToggleIgnoreClick(checkBox))
                findViewById<RecyclerView>(R.id.recyclerview).apply {
                    layoutManager = GridLayoutManager(activity, 3)
                    RecyclerViewUtil.changeItemAnimation(this, false)
                    adapter = TodayFateAdapter(datas,R.layout.item_today_fate,datas).apply {
                        // Each tap toggles that user's check.
                        setOnItemChildClickListener(TodayFateItemClick(this))
                    }
                }
                // The listener gets the checked ids joined by commas; with none checked, a toast.
                findViewById<TextView>(R.id.tv_chat_up).setOnClickListener(TodayFateConfirmClick(datas.toMutableList(), this@fate, listener))
                // The confirm handler above receives a separate list built by toMutableList and
                // the Dialog through this@fate. Any Throwable from show is printed rather than
                // thrown to the caller.
                setContentView(this)
                try{
                    show()
                }catch (e: Throwable){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A non-cancelable confirmation that shows sex as given. Cancel passes false and OK passes
     * true, each before dismiss.
     */
    fun showGenderConfirmDialog(
            activity: Activity,sex: String,listener: (isMale: Boolean) -> Unit
    ) {
        val dialog = Dialog(activity, R.style.NormalDialog).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_gender_confirm, null).apply {
            findViewById<TextView>(R.id.tv_sex).apply {
                this.text = sex
            }
            findViewById<TextView>(R.id.btn_doubledialog_cancel).setOnClickListener {
                listener.invoke(false)
                dialog.dismiss()
            }
            findViewById<TextView>(R.id.btn_doubledialog_ok).setOnClickListener {
                listener.invoke(true)
                dialog.dismiss()
            }
        }
        dialog.setContentView(contentView)
        dialog.show()
    }

    /**
     * Uses the same layout as showAutoRandomMatchDialog but has no countdown. Cancel passes false
     * and OK passes true, each before dismissing.
     */
    fun showDoubleTitleContentDialog(
            activity: Activity,
            title: String,
            content: CharSequence,
            canceltext: String,
            confirmtext: String,
            listener: (isMatch: Boolean) -> Unit
    ) {
        val dialog = Dialog(activity, R.style.NormalDialog).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_double_title_content, null).apply {
            findViewById<TextView>(R.id.tv_doubledialog_title).apply {
                this.text = title
            }
            findViewById<TextView>(R.id.tv_doubledialog_content).apply {
                movementMethod = LinkMovementMethod.getInstance()
                this.text = content
            }
            findViewById<TextView>(R.id.btn_doubledialog_cancel).apply {
                this.text = canceltext
                setOnClickListener {
                    listener.invoke(false)
                    dialog.dismiss()
                }
            }
            findViewById<TextView>(R.id.btn_doubledialog_ok).apply {
                this.text = confirmtext
                setOnClickListener {
                    listener.invoke(true)
                    dialog.dismiss()
                }
            }
            // The close area dismisses without calling listener.
            findViewById<View>(R.id.layout_close).setOnClickListener { dialog.dismiss() }
        }
        dialog.setContentView(contentView)
        dialog.show()
    }

    /**
     * A number-entry dialog that cannot be cancelled. content pre-fills the EditText. Cancel
     * reports 0 to listener and closes. OK reports the parsed number and closes, or keeps the
     * dialog open when the input is invalid. A typed 0 and cancel both reach listener as 0.
     */
    fun showInputWeCahtPriceDialog(
        activity: Activity,
        title: String,
        content: CharSequence,
        canceltext: String,
        confirmtext: String,
        listener: (count: Int) -> Unit
    ){
        val dialog = Dialog(activity, R.style.NormalDialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_input_wechat_price,null)
        contentView.findViewById<TextView>(R.id.tv_doubledialog_title).text = title
        val editText = contentView.findViewById<EditText>(R.id.tv_doubledialog_content)
        editText.apply {
            movementMethod = LinkMovementMethod.getInstance()
            setText(content)
            // Places the cursor at the length of the trimmed text. For example, content "12" puts
            // it at 2, after the last digit. " 12" also gives 2, which lands before the final
            // character because the leading space is not counted.
            if (editText.text != null) {
                setSelection(this.text.trim().length)
            }else{
                setSelection(0)
            }
        }
        contentView.findViewById<TextView>(R.id.btn_doubledialog_cancel).apply {
            text = canceltext
            setOnClickListener {
                listener.invoke(0)
                dialog.dismiss()
            }
        }
        contentView.findViewById<TextView>(R.id.btn_doubledialog_ok).apply {
            text = confirmtext
            setOnClickListener {
                // Trimming means "  25 " is read as 25. A value beyond the Int range makes
                // toIntOrNull return null, so it is treated as invalid.
                val inputStr = editText.text.toString().trim()
                // Empty or non-integer input shows the hint toast and leaves the dialog open.
                // Otherwise the trimmed text is converted with toInt() before the listener runs.
                if (TextUtils.isEmpty(inputStr) || inputStr.toIntOrNull() == null) {
                    toast(editText.context.getString(R.string.wechat_price_of_hint))
                } else {
                    listener.invoke(inputStr.toInt())
                    dialog.dismiss()
                }
            }
        }
        dialog.setContentView(contentView)
        dialog.show()
    }

    /**
     * 带关闭按钮
     */
    fun showSingleTitleContentCanCloseDialog(
        activity: Activity,
        title: String,
        content: CharSequence,
        confirmtext: String,
        listener: (isClose: Boolean) -> Unit
    ) {
        // Back presses and outside taps are disabled. Only btn_dialog_ok reaches listener, and it
        // passes false. layout_close dismisses with no callback, so listener never receives true
        // from this code.
        val dialog = Dialog(activity, R.style.NormalDialog).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_single_title_content_can_close, null).apply {
            findViewById<TextView>(R.id.tv_dialog_title).apply {
                this.text = title
            }
            findViewById<TextView>(R.id.tv_dialog_content).apply {
                movementMethod = LinkMovementMethod.getInstance()
                this.text = content
            }
            findViewById<TextView>(R.id.btn_dialog_ok).apply {
                this.text = confirmtext
                setOnClickListener {
                    listener.invoke(false)
                    dialog.dismiss()
                }
            }
            findViewById<View>(R.id.layout_close).setOnClickListener { dialog.dismiss() }
        }
        dialog.setContentView(contentView)
        dialog.show()
    }


    /**
     * An overload without confirmtext that takes the button text from R.string.confirm. Otherwise
     * it behaves like the version above: only OK calls listener, with false, and the close area
     * just dismisses.
     */
    fun showSingleTitleContentCanCloseDialog(
        activity: Activity,
        title: String,
        content: CharSequence,
        listener: (isClose: Boolean) -> Unit
    ) {
        val dialog = Dialog(activity, R.style.NormalDialog).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_single_title_content_can_close, null).apply {
            findViewById<TextView>(R.id.tv_dialog_title).apply {
                this.text = title
            }
            findViewById<TextView>(R.id.tv_dialog_content).apply {
                movementMethod = LinkMovementMethod.getInstance()
                this.text = content
            }
            findViewById<TextView>(R.id.btn_dialog_ok).apply {
                this.text = activity.getString(R.string.confirm)
                setOnClickListener {
                    listener.invoke(false)
                    dialog.dismiss()
                }
            }
            findViewById<View>(R.id.layout_close).setOnClickListener { dialog.dismiss() }
        }
        dialog.setContentView(contentView)
        dialog.show()
    }


}
