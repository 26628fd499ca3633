/*
 * Collects user feedback: a title and a body with live length counters, plus up to nine pictures
 * shown in a grid. Pictures come from the camera or the gallery through PictureSelector once
 * permissions are granted. Each picked file is uploaded with QiniuOssManager, and it is added to
 * the grid only when the upload reports a non-empty result path. mPicList backs the adapter and
 * holds the uploaded pictures plus the mAddModel placeholder tile, which stays last while there is
 * room. addPic, the delete handler and getSelctCount all keep this shape.
 */
package com.valvarex.pro.like.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.helper.QiniuOssManager
import com.valvarex.pro.like.helper.SimpleOnFileUploadListener
import com.valvarex.pro.like.http.LoadingDialog
import com.valvarex.pro.like.model.UploadModel
import com.valvarex.pro.like.other.loadUrl
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.simple.SimpleTextWatcher
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.GlideEngine
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_feedback.*
import java.io.File

class FeedbackActivity : BaseTitleActivity() {

    /**
     * Side length of a grid tile, derived from the screen width in initView and applied to each
     * item in convert.
     */
    var mNewHeight = 0

    /**
     * Ordered newest first, with the placeholder at the end whenever fewer than mMaxSelectCount
     * pictures are held.
     */
    private val mPicList = mutableListOf<UploadModel>()

    private lateinit var  mAdapter :BaseQuickAdapter<UploadModel, BaseViewHolder>

    /**
     * Placeholder tile. Tapping it opens the picker, and it is identified by reference in the list
     * and by its icon resource in convert.
     */
    var mAddModel = UploadModel(R.mipmap.ic_add_pic2)

    private val mMaxSelectCount = 9

    override fun getContentId(): Int = R.layout.activity_feedback

    override fun initData() {

    }

    @SuppressLint("SetTextI18n")
    override fun initView() {

        // Screen width minus 86dp, split three ways. For example, 1080 px wide at density 3 gives
        // (1080 - 258) / 3 = 274 px.
        mNewHeight = (resources.displayMetrics.widthPixels - ConvertUtils.dp2px(86f)) / 3
        initAdapter()

        et_title.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // A null text counts as zero, so the label reads "0/20".
                tv_title_size.text = "${s?.length ?: 0}/20"
            }
        })

        et_content.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                tv_content_size.text = "${s?.length ?: 0}/200"
            }
        })

        // Shows the loading dialog, dismisses it after 500 ms, shows a confirmation toast and
        // leaves the screen. The title, the body and mPicList are not read here.
        layout_commit.setOnClickDelay {
            LoadingDialog.show(this)
            Handler().postDelayed({
                LoadingDialog.cancel()
                toast("我们已收到您的反馈~")
                onBackPressed()
            }, 500)
        }

    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<UploadModel, BaseViewHolder>(R.layout.item_add_pic, mPicList) {
            override fun convert(helper: BaseViewHolder, item: UploadModel?) {
                val imageView: ImageView = helper.getView(R.id.iv)
                val layoutParams = imageView.layoutParams
                // Sets only the height to the computed tile size, so the item layout decides the
                // width.
                layoutParams.height = mNewHeight
                imageView.layoutParams = layoutParams
                imageView.loadUrl(item!!.local)
                // The delete icon is visible for every tile except the one showing the add-picture
                // icon.
                helper.setGone(R.id.iv_delete, item.local != R.mipmap.ic_add_pic2)
                helper.addOnClickListener(R.id.iv_delete)
                helper.addOnClickListener(R.id.iv)
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv -> {
                    // Only the placeholder reacts to a tap on the image. Tapping an uploaded
                    // picture does nothing.
                    if (mPicList[position] == mAddModel) {
                        openSelectImgDialog()
                    }
                }
                R.id.iv_delete -> {
                    mPicList.remove(adapter.getItem(position))
                    // After a deletion, the placeholder is re-added if there is room and it is
                    // missing. This restores it once the grid drops from nine pictures to eight.
                    if (mPicList.size < mMaxSelectCount && !mPicList.contains(mAddModel)) {
                        mPicList.add(mAddModel)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        rv.adapter = mAdapter
        // The list starts with only the placeholder, so the first tap always opens the picker.
        mPicList.add(mAddModel)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Counts the free picture slots, leaving the placeholder out of the total. For example, 3
     * pictures plus the placeholder gives 9 - 4 + 1 = 6.
     */
    internal fun getSelctCount() = if (mPicList.contains(mAddModel)) mMaxSelectCount - mPicList.size + 1 else mMaxSelectCount - mPicList.size

    @SuppressLint("CheckResult")
    private fun openSelectImgDialog()  {
        // RxPermissions emits a single value that is true only when all three permissions are
        // granted. Otherwise no dialog appears.
        RxPermissions(this)
            .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe { aBoolean ->
                if (aBoolean) {
                    DialogUtil.showChooseImgDialog(
                        this@FeedbackActivity,
                        {
                            PictureSelector.create(this@FeedbackActivity)
                                .openCamera(PictureMimeType.ofImage()) //全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                .compress(true)
                                .previewImage(false)
                                .compressQuality(70)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(909)  //结果回调onActivityResult code
                        }
                    ) {
                        // Gallery selection is capped at the free slots. The camera branch above
                        // returns one photo and relies on addPic to handle the limit.
                        PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage()) //全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .isCamera(false)
                            .previewImage(false)
                            .compress(true)
                            .previewVideo(false)
                            .compressQuality(70)
                            .maxSelectNum(getSelctCount())
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .forResult(188)  //结果回调onActivityResult code
                    }
                }
            }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes share one path, and cancelled or other results are ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == 188 || requestCode == 909)) {
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            selectList.forEach {
                // Prefers the Android Q copy, then the compressed file, then the original path.
                // Items with none of these are skipped.
                val path = it.androidQToPath ?: it.compressPath ?: it.path ?: ""
                if (path.isNotEmpty()) {
                    // Each file uploads on its own, so tiles appear in the order uploads finish,
                    // not the order they were selected.
                    QiniuOssManager.upload(path,object :SimpleOnFileUploadListener(){
                        override fun onSuccess(filePath: String) {
                            if (filePath.isNotEmpty()) {
                                // Keeps the local file URI for display and the upload result path
                                // alongside it.
                                addPic(UploadModel(Uri.fromFile(File(path)),filePath))
                            }
                        }
                    })
                }
            }
        }
    }

    private fun addPic(model: UploadModel) {
        mPicList.add(0, model)
        // When a ninth picture arrives, the list reaches 10 entries and the placeholder is dropped
        // so that nothing more can be added.
        if (mPicList.size > mMaxSelectCount) {
            mPicList.remove(mAddModel)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the picture selector's image cache and its other cache files when the screen is
        // destroyed.
        PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage())
        PictureFileUtils.deleteAllCacheDirFile(this)
    }

}
