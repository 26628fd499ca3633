/*
 * Edits the signed-in user's profile: it loads the extended profile from the server, or from the
 * cached copy when offline, and fills in the avatar, review badges, album grid and personal
 * fields. Each edit made through a picker or dialog writes its value into userInfoMap. Picked
 * images are uploaded first, and the returned keys are tracked in several album lists around the
 * grid list mPicList. commit() validates the input, turns those lists into comma-joined key
 * strings and sends everything in one review request. On success it refreshes the user info and
 * closes the screen; otherwise it puts the add tile back.
 */
package com.valvarex.pro.like.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.PicSelHelper
import com.valvarex.pro.like.helper.QiniuOssManager
import com.valvarex.pro.like.helper.SimpleOnFileUploadListener
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.LoadingDialog
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.AlbumModel
import com.valvarex.pro.like.model.UserExtInfoModel
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.selEnd
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.simple.SimpleTextWatcher
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.GlideUtils
import com.valvarex.pro.like.utils.PopupWindowUtil
import com.valvarex.pro.like.utils.SVGUtil
import com.valvarex.pro.like.utils.SensitiveWordUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_person_user_info.*
import java.io.File
import java.util.Calendar
import java.util.Date

/**
 * Its layout views are reached through synthetic properties, so every method that touches them
 * must run after setContentView in onCreate.
 */
class PersonUserInfoActivity : BaseActivity() {

    /**
     * Request code for the avatar picker; onActivityResult tells it apart from REQUEST_ALBUM (2),
     * the code for album picks.
     */
    private val REQUEST_SELECT_PIC = 1

    /**
     * Assigned in initAdapter; initView builds it before the first notifyDataSetChanged, so
     * nothing may use it before initView runs.
     */
    private lateinit var mAdapter: BaseQuickAdapter<AlbumModel, BaseViewHolder>
    /**
     * Request body for review(). bindData seeds birthday, height and revenue, the pickers and
     * dialogs overwrite entries, and commit adds the rest. Nothing clears it, so entries stay
     * after a failed submit.
     */
    val userInfoMap = HashMap<String, Any>()

    /**
     * Stays null until bindData runs; the avatar click handler reads its avatarStatus.
     */
    private var mUserExtInfoModel: UserExtInfoModel? = null

    /**
     * Dialog positions index straight into these resource arrays, so each chosen text is exactly
     * one array entry.
     */
    private val list_married by lazy {
        resources.getStringArray(R.array.list_married).toMutableList()
    }
    private val list_revenue by lazy {
        resources.getStringArray(R.array.list_revenue).toMutableList()
    }
    private val list_education by lazy {
        resources.getStringArray(R.array.list_education).toMutableList()
    }
    /**
     * Options for the height picker; a selection is stored with "cm" removed.
     */
    private val list_height by lazy {
        resources.getStringArray(R.array.list_height).asList()
    }

    /**
     * Backs the album grid. Pictures come first and mAddModel, when present, is the last item, so
     * the shown count is size-1 while the tile is in the list.
     */
    private val mPicList = ArrayList<AlbumModel>()
    /**
     * Local paths whose upload is still running. While it is non-empty, tapping the add tile shows
     * a toast instead of opening the gallery.
     */
    private val mWaitUploadAlbumList = ArrayList<String>()
    /**
     * Approved album pictures still kept; deleting one removes it here, and commit sends it as
     * passedAlbumPic.
     */
    private val mPassPicList = ArrayList<AlbumModel>()
    /**
     * Approved pictures as loaded; commit's success handler only compares its size with
     * mPassPicList to choose which toast to show.
     */
    private val mOldPassPicList = ArrayList<AlbumModel>()
    /**
     * Deleted grid items whose reviewStatus is non-empty, sent as delPassedAlbumPic.
     */
    private val mDeleteReviewAlbumPicList = ArrayList<AlbumModel>()
    /**
     * Models from finished uploads, newest first, sent as albumPic.
     */
    private val mNewAddAlbumPicList = ArrayList<AlbumModel>()

    /**
     * Gives the adapter's anonymous subclass a Context, since `this` inside it is the adapter.
     */
    private val instance: PersonUserInfoActivity by lazy {
        this
    }

    /**
     * Placeholder "add" tile. The adapter hides its delete icon because its local is ic_add_album,
     * and the list code finds it with contains/remove.
     */
    private var mAddModel = AlbumModel(R.drawable.ic_add_album)
    /**
     * Declaration as loaded; commit sends the declaration only when it differs from this value and
     * is not empty.
     */
    private var oldDeclaration = ""

    /**
     * initView must run before initData, because bindData adds to mPicList and notifies mAdapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_user_info)
        initView()
        initData()
    }

    /**
     * The views passed to setOnClickListener are dispatched by id in onClick; the avatar and
     * confirm button get their own listeners here.
     */
    private fun initView() {
        BarUtils.setStatusBarColor(window, Color.WHITE)
        BarUtils.addMarginTopEqualStatusBarHeight(title_layout)
        SVGUtil.changeColor(this, R.drawable.ic_question, R.color.color_cccccc)
        iv_help.setImageResource(R.drawable.ic_question)
        setOnClickListener(
            iv_back,
            ll_birthday,
            ll_height,
            ll_married,
            ll_revenue,
            ll_education,
            iv_help
        )
        iv_avatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Status "0" is the value bindData shows as reviewing, so a new avatar is refused
                // while one is under review. Without a model, the picker always opens.
                if (mUserExtInfoModel != null) {
                    if (mUserExtInfoModel!!.avatarStatus == "0") {
                        Toast.makeText(
                            this@PersonUserInfoActivity, "已有审核中的头像，请审核结束之后再更换",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                }
                // The result arrives in onActivityResult under REQUEST_SELECT_PIC.
                PicSelHelper.selAvatar(this@PersonUserInfoActivity, null, REQUEST_SELECT_PIC)
            }
        })
        btn_confirm.setOnClickDelay {
            commit()
        }
        // The grid starts with only the add tile until bindData inserts the loaded pictures in
        // front of it.
        initAdapter()
        mPicList.add(mAddModel)
        mAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.ll_birthday -> {
                // mPvTime and heightPicker are lazy, so each picker is built on its first tap.
                mPvTime.show()
            }
            R.id.ll_height -> {
                heightPicker.show()
            }
            R.id.ll_married -> {
                showMarriedDialog()
            }
            R.id.ll_revenue -> {
                showRevenueDialog()
            }
            R.id.ll_education -> {
                showEduDialog()
            }
            R.id.iv_help -> {
                PopupWindowUtil.showPopupViewOnBottom(
                    this,
                    iv_help,
                    "请上传个人真实头像，通过审核后将展示在首页推荐页面。",
                    -145f,
                    0f
                )
            }
        }
    }

    /**
     * Prefills the nickname and wires the manifesto counter, then loads the profile. The loading
     * dialog is cancelled on every branch: success, failure and offline.
     */
    private fun initData() {
        et_username.setText(SampleApplicationLike.mCurrentUser?.nickName ?: "")

        et_manifesto.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Shows the current length against the 30-character display, e.g. "(12/30)".
                    tv_manifesto_count.setText("(" + s.length + "/30)")
                }
            }
        })
        et_username.selEnd()

        LoadingDialog.show(this)
        if (NetworkUtils.isConnected()) {
            NetClient.api
                .getUserExtInfo()
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object :
                    NetResponse<RestResult<UserExtInfoModel>>(this) {
                    override fun success(data: RestResult<UserExtInfoModel>) {
                        LoadingDialog.cancel()
                        // Binds only when the call succeeded and carried a body, and caches that
                        // body for offline use; otherwise the server message is shown.
                        if (data.isSuccess && data.data != null) {
                            bindData(data.data!!)
                            UserHelper.setUserExtInfo(data.data)
                        } else {
                            toast(data.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        LoadingDialog.cancel()
                        toast(errorModel.message)
                    }
                })
        } else {
            LoadingDialog.cancel()
            // Offline with no cached profile, the screen keeps its defaults.
            UserHelper.getUserExtInfo()?.let {
                bindData(it)
            }
        }
    }

    /**
     * Fills the form only when the profile's id matches the current user; otherwise it only stores
     * the model.
     */
    private fun bindData(data: UserExtInfoModel) {
        this.mUserExtInfoModel = data

        val currentUser = SampleApplicationLike.mCurrentUser
        if (currentUser != null) {
            if (currentUser.id == data.id) {
                // Old and current avatar URLs start equal, so commit sends "avatar" only after
                // uploadImg replaces mCurrentAvatarUrl.
                mOldAvatalUrl = data.avatar.orEmpty()
                mCurrentAvatarUrl = data.avatar.orEmpty()
                iv_avatar.loadAvatar(mCurrentAvatarUrl)
                iv_header_bg.loadAvatar(mCurrentAvatarUrl)

                // "0" and "2" call setGone(true) with a reviewing or rejected label; "1" calls
                // setGone(false). Any other value leaves the badge as the layout defines it.
                when (data.avatarStatus) {
                    "0" -> {
                        tv_avatar_status.text = getString(R.string.reviewing)
                        tv_avatar_status.setGone(true)
                        tv_avatar_status.background = getDrawable(R.drawable.bg_reviewing)
                    }
                    "1" -> {
                        tv_avatar_status.setGone(false)
                    }
                    "2" -> {
                        tv_avatar_status.setGone(true)
                        tv_avatar_status.text = getString(R.string.review_reject)
                        tv_avatar_status.background = getDrawable(R.drawable.bg_review_fail)
                    }
                }

                when (data.declarationStatus) {
                    "0" -> {
                        tv_declaration_status.text = getString(R.string.reviewing)
                        tv_declaration_status.setGone(true)
                    }
                    "1" -> {
                        tv_declaration_status.setGone(false)
                    }
                    "2" -> {
                        tv_declaration_status.setGone(true)
                        tv_declaration_status.text = getString(R.string.review_reject)
                    }
                }


                (data.albumPic ?: "").let {
                    // Takes the tile out first so the loaded pictures go in ahead of it.
                    if (mPicList.contains(mAddModel)) {
                        mPicList.remove(mAddModel)
                    }
                    // albumPic is a comma-separated key list; blank pieces are skipped, so "a,,b"
                    // gives two pictures and an empty string gives none. Each key creates separate
                    // AlbumModel objects in the grid, pass and old-pass lists.
                    val albumModels = it.split(",")
                    albumModels.forEach {
                        if (it.trim().isNotEmpty()) {
                            mPicList.add(AlbumModel(it, it))
                            mOldPassPicList.add(AlbumModel(it, it))
                            mPassPicList.add(AlbumModel(it, it))
                        }
                    }
                    // Pictures under review go only into the grid, keyed by their id as a string,
                    // with their passed value; commit never lists them as passed.
                    if (data.examineAlbumPic != null && data.examineAlbumPic!!.size > 0) {
                        data.examineAlbumPic!!.forEach {
                            if (it.content.isNotEmpty()) {
                                mPicList.add(
                                    AlbumModel(
                                        it.content,
                                        it.id.toString(),
                                        false,
                                        it.passed
                                    )
                                )
                            }
                        }
                    }

                    // Counted before the tile is added back, e.g. 3 approved + 2 in review shows
                    // "(5/9)".
                    tv_album_count.text = "(" + mPicList.size + "/9)"

                    // The tile returns only while fewer than MAX_TOTAL_COUNT pictures are shown;
                    // with 9 there is no tile.
                    if (MAX_TOTAL_COUNT > mPicList.size) {
                        mPicList.add(mAddModel)
                    }

                    mAdapter.notifyDataSetChanged()
                }

                data.birthday?.let {
                    val formats = DateUtil.formats(it, "yyyy-MM-dd")
                    tv_birthday.text = formats
                    // Stored as yyyy-MM-dd, the same format the date picker writes, so an
                    // unchanged birthday is still sent on commit.
                    userInfoMap["birthday"] = formats
                }

                // Sets only the label; "married" enters userInfoMap only through
                // showMarriedDialog.
                if (data.married) {
                    tv_married.text = "已婚"
                } else {
                    tv_married.text = "未婚"
                }

                // A height of 0 or less leaves the label and map untouched.
                if (data.height > 0) {
                    userInfoMap["height"] = data.height.toString()
                    tv_height.text = data.height.toString() + "cm"
                }

                // Education is displayed but not put into userInfoMap unless chosen again.
                if (data.education.isNotEmpty()) {
                    tv_education.text = data.education
                }

                if (data.revenue > 0) {
                    tv_revenue.text = data.revenue.toString()
                    userInfoMap["revenue"] = data.revenue.toString()
                }

                if (data.declaration.isNotEmpty()) {
                    // setText also fires the text watcher; the counter is set directly as well.
                    et_manifesto.setText(data.declaration)
                    oldDeclaration = data.declaration
                    tv_manifesto_count.text = "(" + data.declaration.length + "/30)"
                }
            }
        }
    }

    /**
     * Each cell shows a review badge from reviewStatus, the image and video/delete icons, and
     * sends taps on the delete icon, image and play icon to the child-click listener.
     */
    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<AlbumModel, BaseViewHolder>(
            R.layout.item_add_album, mPicList
        ) {
            override fun convert(helper: BaseViewHolder, item: AlbumModel?) {
                val imageView = helper.getView<ImageView>(R.id.iv)
                val tvReviewStatus = helper.getView<TextView>(R.id.tv_review_status)

                item?.let {
                    // Recycled cells keep the badge state from a previous item if reviewStatus
                    // matches none of these cases.
                    when (item.reviewStatus) {
                        "0" -> {
                            tvReviewStatus.text = getString(R.string.reviewing)
                            tvReviewStatus.setGone(true)
                            tvReviewStatus.setBackgroundColor(
                                ContextCompat.getColor(
                                    instance,
                                    R.color.black_50
                                )
                            )
                        }
                        "1" -> {
                            tvReviewStatus.setGone(false)
                        }
                        "2" -> {
                            tvReviewStatus.text = getString(R.string.review_reject)
                            tvReviewStatus.setBackgroundColor(
                                ContextCompat.getColor(
                                    instance,
                                    R.color.red_50
                                )
                            )
                            tvReviewStatus.setGone(true)
                        }
                        "" -> tvReviewStatus.setGone(false)
                    }
                }

                // local may be a file Uri from an upload, a stored key, or the tile's drawable id;
                // GlideUtils.loadImg receives it as is.
                GlideUtils.loadImg(imageView, item!!.local)

                // BaseViewHolder.setGone(id, visible) shows the play icon only for videos and the
                // delete icon on every cell except the add tile.
                helper.setGone(R.id.iv_play, item.isVideo)
                helper.setGone(R.id.iv_delete, item.local != R.drawable.ic_add_album)
                helper.addOnClickListener(R.id.iv_delete, R.id.iv, R.id.iv_play)
            }
        }

        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                val servingBean = adapter.getItem(position) as AlbumModel
                when (view?.id) {
                    // Removes the item from the pass and new lists and records it for deletion if
                    // it has a review status. It then takes the item off the grid and brings the
                    // tile back below the cap. Example: 9 pictures and no tile, delete one, giving
                    // 8 plus the tile and "(8/9)".
                    R.id.iv_delete -> {
                        if (mPassPicList.contains(servingBean)) {
                            mPassPicList.remove(servingBean)
                        }
                        if (mNewAddAlbumPicList.contains(servingBean)) {
                            mNewAddAlbumPicList.remove(servingBean)
                        }
                        if (!mDeleteReviewAlbumPicList.contains(servingBean)
                            && servingBean.reviewStatus.isNotEmpty()
                        ) {
                            mDeleteReviewAlbumPicList.add(servingBean)
                        }
                        mPicList.remove(servingBean)
                        if (!mPicList.contains(mAddModel)) {
                            if (mPicList.size < MAX_TOTAL_COUNT) {
                                mPicList.add(mAddModel)
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                        tv_album_count.text = "(" + (mPicList.size - 1) + "/9)"
                    }
                    R.id.iv -> {
                        // Tapping a picture does nothing; only the add tile opens the gallery, and
                        // only when no upload is pending.
                        if (mPicList[position] == mAddModel) {
                            if (mWaitUploadAlbumList.size > 0) {
                                toast(R.string.pic_uploading)
                                return
                            }
                            openSelectImg()
                        }
                    }

                }
            }
        })
        rv.adapter = mAdapter
    }

    /**
     * Free album slots, capped at MAX_SELECT_COUNT. With the tile present it is excluded from the
     * size: a grid of 4 items (3 pictures + tile) gives 9-4+1 = 6. Without the tile, 9 pictures
     * give 0.
     */
    private fun getSelctCount(): Int {
        var count = MAX_SELECT_COUNT
        if (mPicList.contains(mAddModel)) {
            if (MAX_TOTAL_COUNT - mPicList.size + 1 > MAX_SELECT_COUNT) {
                count = MAX_SELECT_COUNT

            } else {
                count = MAX_TOTAL_COUNT - mPicList.size + 1
            }
        } else {
            if (MAX_TOTAL_COUNT - mPicList.size > MAX_SELECT_COUNT) {
                count = MAX_SELECT_COUNT

            } else {
                count = MAX_TOTAL_COUNT - mPicList.size
            }
        }
        return count
    }

    @SuppressLint("CheckResult")
    private fun openSelectImg() {
        // RxPermissions emits true only when all three permissions are granted; if any is denied,
        // nothing happens.
        com.tbruyelle.rxpermissions2.RxPermissions(this)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean?) {
                    if (granted!!) {
                        PicSelHelper.selPicByGallery(
                            this@PersonUserInfoActivity,
                            null,
                            false,
                            getSelctCount(),
                            REQUEST_ALBUM
                        )
                    }
                }
            })
    }

    /**
     * Each file gets its own upload and callback. A model is added only for a non-empty key, and
     * the path leaves the pending list whether the upload succeeds or fails.
     */
    private fun uploadPic(path: String) {
        LoadingDialog.show(this, getString(R.string.uploading), true)
        QiniuOssManager.upload(path, object : SimpleOnFileUploadListener() {
            override fun onSuccess(key: String) {
                LoadingDialog.cancel()
                if (key.isNotEmpty()) {
                    addPic(AlbumModel(Uri.fromFile(File(path)), key))
                }
                if (mWaitUploadAlbumList.contains(path)) {
                    mWaitUploadAlbumList.remove(path)
                }
            }

            override fun onError() {
                LoadingDialog.cancel()
                toast(R.string.upload_fail)
                if (mWaitUploadAlbumList.contains(path)) {
                    mWaitUploadAlbumList.remove(path)
                }
            }
        })
    }

    /**
     * Inserts at index 0, so the tile stays last. Example: 8 pictures + tile = 9; adding one gives
     * 10, the tile is removed and "(9/9)" is shown.
     */
    private fun addPic(model: AlbumModel) {
        if (!mNewAddAlbumPicList.contains(model)) {
            mNewAddAlbumPicList.add(0, model)
        }
        mPicList.add(0, model)
        if (mPicList.size > 9) {
            mPicList.remove(mAddModel)
            tv_album_count.text = "(" + mPicList.size + "/9)"
        } else {
            tv_album_count.text = "(" + (mPicList.size - 1) + "/9)"
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun showMarriedDialog() {
        list_married
        // The chosen text becomes both the label and the "married" value.
        DialogUtil.showBottomChooseItemDialog(this, list_married) { position ->
            val married = list_married[position]
            userInfoMap["married"] = married

            tv_married.text = married
        }
    }

    private fun showRevenueDialog() {
        DialogUtil.showBottomChooseItemDialog(this, list_revenue) { position ->
            val revenue = list_revenue[position]
            userInfoMap["revenue"] = revenue

            tv_revenue.text = revenue
        }
    }
    private fun showEduDialog() {
        DialogUtil.showBottomChooseItemDialog(this, list_education) { position ->
            val education = list_education[position]
            userInfoMap["education"] = education

            tv_education.text = education
        }
    }

    /**
     * A single-column option picker over list_height; setPicker is skipped for an empty list.
     */
    private val heightPicker by lazy {
        val picker = OptionsPickerBuilder(this,object :  OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                val s = list_height[options1]
                tv_height.text = s
                userInfoMap["height"] = s.replace("cm", "")
            }
        })
            .setTitleText("选择身高")
            .setTitleColor(resources.getColor(R.color.color_6))
            .setCancelColor(resources.getColor(R.color.color_999999))
            .setSubmitText("确认")
            .setSubmitColor(resources.getColor(R.color.colorPrimary))//确定按钮文字颜色
            .setTextColorCenter(resources.getColor(R.color.black))
            .setContentTextSize(20)
            .build<String>()
        if (list_height.size > 0) {
            picker.setPicker(list_height)
        }
        picker
    }

    /**
     * The latest selectable date is today minus 18 years, the earliest is 1 January 1900, and the
     * picker opens 10 years before the end date on the same month and day.
     */
    private val mPvTime: TimePickerView by lazy {
        val nowTime = DateUtil.getNowTime("yyyy年MM月dd日 HH:mm")
        // Substrings follow the "yyyy年MM月dd日 HH:mm" layout: the year is at 0–4, the month at 5–7
        // and the day at 8–10.
        var year = nowTime.substring(0, 4).toInt()
        val month = nowTime.substring(5, 7).toInt()
        val day = nowTime.substring(8, 10).toInt()

        year -= 18
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        // Calendar months are zero-based, hence month - 1.
        endDate.set(year, month - 1, day)
        val startYear = year - 10
        try {
            val start1 = startYear.toString() + "年" + month + "月" + day + "日 18:36"
            val date = DateUtil.format(start1, "yyyy年MM月dd日 HH:mm")
            selectedDate.time = date
        } catch (e: Exception) {
        }
        //时间选择器
        val pvTime = TimePickerBuilder(this, object: OnTimeSelectListener {
            // The label uses the yyyy年MM月dd日 form, while the map gets yyyy-MM-dd as bindData does.
            override fun onTimeSelect(date: Date, v: View?) {
                val formats = DateUtil.format(date, "yyyy年MM月dd日")
                val form = DateUtil.format(date, "yyyy-MM-dd")
                userInfoMap["birthday"] = form
                tv_birthday.text = formats
            }
        })
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setContentTextSize(20)
            .setTitleColor(resources.getColor(R.color.color_6))
            .setCancelColor(resources.getColor(R.color.color_999999))
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK) //设置选中项的颜色
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .isCenterLabel(false)
            .isCyclic(false)
            .build()
        pvTime
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that are not RESULT_OK or that carry no data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_SELECT_PIC) {
                var path: String? = ""
                // Only the first selected media is used for the avatar; uploadImg resolves its
                // path again.
                val media = PictureSelector.obtainMultipleResult(data)[0]
                if (media != null) {
                    path = media.compressPath
                    if (path == null) path = media.androidQToPath
                    if (path == null) path = media.path

                    val uri = Uri.fromFile(File(path ?: ""))
                    uploadImg(media)
                }
            } else if (requestCode == REQUEST_ALBUM) {
                // Path fallback order is compressPath, androidQToPath, path; empty results are
                // skipped. Every path is queued before any upload starts, and each leaves the
                // queue only when its own upload ends.
                val photoList = PictureSelector.obtainMultipleResult(data)
                photoList.forEach {
                    var path = it.compressPath
                    if (path == null) path = it.androidQToPath
                    if (path == null) path = it.path
                    if (path == null) path = ""
                    if (path.isNullOrEmpty()) {
                        return@forEach
                    }
                    mWaitUploadAlbumList.add(path)
                }
                photoList.forEach {
                    var path = it.compressPath
                    if (path == null) path = it.androidQToPath
                    if (path == null) path = it.path
                    if (path == null) path = ""
                    if (path.isNullOrEmpty()) {
                        return@forEach
                    }
                    uploadPic(path)
                }
            }
        }
        // super is called after this screen's own request codes are handled.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Compared in commit to decide whether "avatar" is sent; both start from bindData's avatar.
     */
    private var mOldAvatalUrl = ""
    private var mCurrentAvatarUrl = ""

    /**
     * Uploads the avatar without a loading dialog. A non-empty key becomes the current avatar and
     * is shown at once, but it is submitted only on commit.
     */
    private fun uploadImg(localMedia: LocalMedia) {
        var path = localMedia.compressPath
        if (path == null) path = localMedia.androidQToPath
        if (path == null) path = localMedia.path
        if (path == null) path = ""
        QiniuOssManager.upload(path, object : SimpleOnFileUploadListener() {
            override fun onSuccess(key: String) {
                if (key.isNotEmpty()) {
                    mCurrentAvatarUrl = key
                    iv_avatar.loadAvatar(mCurrentAvatarUrl)
                    iv_header_bg.loadAvatar(mCurrentAvatarUrl)
                }
            }

            override fun onError() {
                toast(R.string.upload_fail)
            }
        })
    }

    /**
     * Checks run in this order: empty nickname (its hint is shown as the toast), sensitive
     * nickname, sensitive declaration. Each early return happens before the tile is removed, so
     * the grid is unchanged.
     */
    @SuppressLint("NewApi")
    private fun commit() {
        var username = et_username.text.toString().trim()

        if (username.isEmpty()) {
            toast(et_username.hint)
            return
        }
        if (SensitiveWordUtil.contains(username)) {
            toast("昵称中包含敏感词")
            return
        }


        if (mOldAvatalUrl != mCurrentAvatarUrl) {
            userInfoMap["avatar"] = mCurrentAvatarUrl
        }

        // The nickname is always sent, changed or not.
        userInfoMap["nickName"] = username
        var declaration = et_manifesto.text.toString().trim()
        if (SensitiveWordUtil.contains(declaration)) {
            toast("宣言中包含敏感词")
            return
        }

        // An emptied declaration is not sent, so the old one is not cleared this way.
        if (declaration.isNotEmpty() && oldDeclaration != declaration) {
            userInfoMap["declaration"] = declaration
        }

        // The tile is removed before the lists are serialised. On success, refresh() finishes the
        // screen; otherwise the tile is restored.
        if (mPicList.contains(mAddModel)) {
            mPicList.remove(mAddModel)
        }
        // Each list becomes a comma-joined string of its non-empty keys.
        userInfoMap["passedAlbumPic"] = converRequestParame(mPassPicList)
        userInfoMap["albumPic"] = converRequestParame(mNewAddAlbumPicList)
        userInfoMap["delPassedAlbumPic"] = converRequestParame(mDeleteReviewAlbumPicList)

        NetClient.api
            .review(userInfoMap)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<String>>(this) {
                override fun success(data: RestResult<String>) {
                    if (data.isSuccess) {
                        // The server message is shown only when the declaration is unchanged,
                        // nothing was added and no approved picture was removed; any other success
                        // shows the awaiting-review toast.
                        if ((oldDeclaration == declaration
                                    && mNewAddAlbumPicList.size <= 0
                                    && mPassPicList.size <= mOldPassPicList.size)) {
                            toast(data.message)
                        } else {
                            toast("提交成功，请等待审核，通过后生效")
                        }

                        refresh()
                    } else {
                        // A response that is not a success shows no toast here; only the tile is
                        // restored.
                        restoreAddTile()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    restoreAddTile()
                }
            })
    }

    /**
     * Puts the tile back at the end only if it is absent and there is room; the map keeps its
     * fields.
     */
    private fun restoreAddTile() {
        if (!mPicList.contains(mAddModel) && mPicList.size < MAX_TOTAL_COUNT) {
            mPicList.add(mAddModel)
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Appends a comma after each non-empty key except at the last index, e.g. keys ["a", "", "c"]
     * give "a,c" and an empty list gives "".
     */
    private fun converRequestParame(list: List<AlbumModel>): String {
        var json = StringBuilder()
        var i = 0
        var count = list.size
        while (i < count) {
            if (!StringUtils.isEmpty(list[i].key)) {
                if (i == list.size - 1) {
                    json.append(list[i].key)
                } else {
                    json.append(list[i].key).append(",")
                }
            }
            i++
        }
        return json.toString()
    }

    /**
     * Triggers UserHelper's user refresh and closes the screen; commit calls it after a successful
     * submit.
     */
    fun refresh() {
        UserHelper.refreshUserInfo()
        finish()
    }

    override fun onDestroy() {
        // Cancels pending QiniuOssManager upload work when the screen is destroyed.
        QiniuOssManager.cancelTask()
        super.onDestroy()
    }

    /**
     * MAX_TOTAL_COUNT caps the grid's pictures, MAX_SELECT_COUNT caps one gallery pick, and
     * REQUEST_ALBUM is the album request code used in onActivityResult.
     */
    companion object {
        const val MAX_SELECT_COUNT = 9
        const val MAX_TOTAL_COUNT = 9
        const val REQUEST_ALBUM = 2
        const val REQUEST_CARAME = 1
    }

}
