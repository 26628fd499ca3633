/*
 * Lets the user write a post with topic hashtags, attach up to nine pictures or one video, and
 * publish it. mPicList backs the grid adapter and holds a trailing add tile (mAddModel) while
 * slots remain. Each picked file is uploaded at once, and on success it is put at the front of the
 * list through addPic. A finished video upload also extracts and uploads a cover frame. The
 * mIsUploading flags block new selections while uploads run. publish() gathers the returned keys,
 * waits for the video cover, asks for confirmation, posts the request and broadcasts a refresh
 * event.
 */
package com.valvarex.pro.like.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.helper.PicSelHelper
import com.valvarex.pro.like.helper.QiniuOssManager
import com.valvarex.pro.like.helper.SimpleOnFileUploadListener
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.UploadModel
import com.valvarex.pro.like.other.Constants
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnLoginClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.simple.SimpleTextWatcher
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.GlideUtils
import com.valvarex.pro.like.utils.SensitiveWordUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import app.meltenix.kwa.common.util.MessageEvent
import kotlinx.android.synthetic.main.activity_publish_trend.*
import org.greenrobot.eventbus.EventBus
import java.io.File
import kotlin.concurrent.thread

class PublishTrendActivity : BaseTitleActivity() {
    /**
     * Items already uploaded, newest first, plus the add tile while there is room for more.
     */
    private val mPicList = mutableListOf<UploadModel>()
    private lateinit var mAdapter: BaseQuickAdapter<UploadModel, BaseViewHolder>
    /**
     * The add tile is recognised by its local being the btn_addpic resource, both in the tile
     * bindings and in publish().
     */
    private var mAddModel = UploadModel(R.mipmap.btn_addpic)

    /**
     * Side length in pixels of each square tile, set in initView before the first item is added.
     */
    var mNewHeight = 0

    var mIsUploadingPic = false
    var mIsUploadingVideo = false
    /**
     * Number of picture uploads in flight; mIsUploadingPic stays true until it returns to zero.
     */
    private var mPicUploadCount = 0

    /**
     * Upload key of the current video's cover image; it is empty until the cover upload succeeds,
     * and cleared again when the video tile is deleted.
     */
    var mCurrentVideoCoverPath = ""

    override fun getContentId() = R.layout.activity_publish_trend

    override fun initView() {
        BarUtils.setStatusBarColor(this, Color.WHITE)
        initTitle()
        initAdapter()
        // Three tiles per row after 24dp of padding; e.g. 1080px wide at 3x density gives (1080 -
        // 72) / 3 = 336px.
        mNewHeight = (resources.displayMetrics.widthPixels - SizeUtils.dp2px(24f)) / 3
        mPicList.add(mAddModel)
        mAdapter.notifyDataSetChanged()

        layout_topic.setOnLoginClickDelay {
            startActivityForResult(Intent(this, SearchTopicActivity::class.java), REQUEST_TOPIC)
        }

        var flag = true
        et_content.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (flag) {
                    synchronized(this) {
                        // guards against re-entry while the content is rewritten below
                        flag = false
                        // Saves the caret before handleWanbaContent rewrites the text, then puts
                        // it back afterwards.
                        val selectionStart = et_content.selectionStart
                        UiHelper.handleWanbaContent(et_content, s.toString(), false)
                        et_content.setSelection(selectionStart)
                        flag = true
                    }
                }
            }
        })
    }

    private fun initTitle() {
        tv_title_right.setGone(true)
        tv_title_right.text = getString(R.string.publish)
        tv_title_right.setOnLoginClickDelay {
            publish()
        }
    }

    private fun initAdapter() {
        mAdapter =
            object :
                BaseQuickAdapter<UploadModel, BaseViewHolder>(R.layout.item_add_pic, mPicList) {
                // Sizes each tile square to mNewHeight and shows the play icon only on a video.
                // The delete icon is hidden on the add tile.
                override fun convert(helper: BaseViewHolder, item: UploadModel?) {
                    val iv = helper.getView<ImageView>(R.id.iv)
                    val layoutParams = iv.layoutParams
                    layoutParams.width = mNewHeight
                    layoutParams.height = mNewHeight
                    iv.layoutParams = layoutParams
                    GlideUtils.loadImg(iv, item!!.local, radius = SizeUtils.dp2px(6f))
                    helper.setGone(R.id.iv_play, item.isVideo)
                    helper.setGone(R.id.iv_delete, item.local != R.mipmap.btn_addpic)
                    helper.addOnClickListener(R.id.iv_delete)
                    helper.addOnClickListener(R.id.iv)
                    helper.addOnClickListener(R.id.iv_play)
                }
            }
        // Delete removes the tapped item, the image opens the picker only for the add tile, and
        // play opens a video in an outside player.
        mAdapter.setOnItemChildClickListener { adapter, it, position ->
            val item = adapter.getItem(position) as UploadModel
            when (it.id) {
                R.id.iv_delete -> {
                    val model = adapter.getItem(position) as UploadModel
                    mPicList.remove(model)
                    if (model.isVideo) mCurrentVideoCoverPath = ""
                    // Puts the add tile back once a slot is free again; after a video is deleted
                    // the list is empty, so it comes back then.
                    if (mPicList.size < MAX_SELECT_COUNT && !mPicList.contains(mAddModel)) {
                        mPicList.add(mAddModel)
                    }
                    mAdapter.notifyDataSetChanged()
                }
                R.id.iv -> {
                    val uploadModel = mPicList[position]
                    // Taps on uploaded items do nothing; the add tile refuses to open the picker
                    // while any picture or video upload is still running.
                    if (uploadModel == mAddModel) {
                        when {
                            mIsUploadingVideo -> {
                                toast(R.string.video_uploading)
                            }
                            mIsUploadingPic -> {
                                toast(R.string.pic_uploading)
                            }
                            else -> {
                                openSelectImgDialog()
                            }
                        }
                        return@setOnItemChildClickListener
                    }
                }
                R.id.iv_play -> {
                    if (item.isVideo) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // A video model's local is the file Uri made in uploadVideo. It is wrapped
                        // through FileProvider with a read grant so the outside player can open
                        // it.
                        val videoUri = item.local as Uri
                        val contentUri = FileProvider.getUriForFile(
                            this,
                            packageName + ".fileprovider",
                            videoUri.toFile()
                        )
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.setDataAndType(contentUri, "video/*")
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            toast("播放失败")
                        }
                    }
                }
            }
        }
        rv.adapter = mAdapter
    }

    override fun initData() {
        // A topic passed in by the caller starts the text as a #name# hashtag.
        val tagName = intent.getStringExtra("topic_name") ?: ""
        if (tagName.isNotEmpty()) {
            et_content.setText("#$tagName#")
        }
    }

    /**
     * Free slots left. The add tile takes a list entry without being media, hence the +1: add tile
     * plus 3 pictures gives 9 - 4 + 1 = 6, and the add tile alone gives 9.
     */
    private fun getSelctCount(): Int {
        return if (mPicList.contains(mAddModel)) MAX_SELECT_COUNT - mPicList.size + 1 else MAX_SELECT_COUNT - mPicList.size
    }


    @SuppressLint("CheckResult")
    private fun openSelectImgDialog() {
        // The callback receives true only when all three permissions are granted; otherwise
        // nothing opens.
        RxPermissions(this).request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe {
            if (it) {
                val options = arrayListOf("相册")
                // Video is offered only while nothing is attached, so pictures and a video are
                // never mixed; it then sits at position 1.
                if (getSelctCount() == MAX_SELECT_COUNT) {
                    options.add("视频")
                }
                DialogUtil.showBottomChooseItemDialog(this, options) { position ->
                    when (position) {
                        0 -> {
                            // Caps the gallery pick at the slots still free.
                            PicSelHelper.selPicByGallery(
                                this,
                                null,
                                true,
                                getSelctCount(),
                                REQUEST_ALBUM
                            )
                        }
                        1 -> PicSelHelper.selVideo(this, null, 1, REQUEST_VIDEO)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                // For each pick, takes the compressed path, then the Android Q copy, then the raw
                // path, and skips picks with none; each path starts its own upload.
                REQUEST_CARAME, REQUEST_ALBUM -> {
                    val select = PictureSelector.obtainMultipleResult(data)
                    for (item in select) {
                        val path = item.compressPath ?: item.androidQToPath ?: item.path ?: ""
                        if (path.isEmpty()) {
                            continue
                        }
                        uploadPic(path)
                    }
                }
                REQUEST_VIDEO -> {
                    val select = PictureSelector.obtainMultipleResult(data)
                    val item = select[0]
                    // Rejects videos longer than 30000 ms or larger than 30000000 bytes before any
                    // upload starts.
                    if (item.duration > 30000 || item.size > 30000000) {
                        toast("视频不能超过30秒或30M")
                        return
                    }
                    val path = item.androidQToPath ?: item.compressPath ?: item.path
                    uploadVideo(path ?: "")
                }
                REQUEST_TOPIC -> {
                    // The chosen topic comes back under "params" and is inserted at the caret.
                    val tag = data.getStringExtra("params") ?: ""
                    handleContent(tag)
                }
            }
        }
    }

    /**
     * Inserts str at the caret, cuts the result to 500 characters and moves the caret just past
     * the insertion, capped at 500. E.g. "hello" with the caret at 2 and str "#a#" gives
     * "he#a#llo" with the caret at 5.
     */
    private fun handleContent(str: String) {
        val content = et_content.text.toString()

        val builder = StringBuilder()
        val selectionStart = et_content.selectionStart
        if (content.isEmpty()) {
            builder.append(str)
        } else {
            val first = content.substring(0, selectionStart)
            builder.append(first).append(str)

            val end = content.substring(selectionStart)
            builder.append(end)
        }

        if (builder.length > 500) {
            et_content.setText(builder.toString().substring(0, 500))
        } else {
            et_content.setText(builder.toString())
        }

        var length = str.length + selectionStart
        if (length > 500) {
            length = 500
        }
        et_content.setSelection(length)
    }

    private fun uploadPic(path: String) {
        // Counted before the upload starts, so a quick callback cannot drop the count below zero.
        mPicUploadCount++
        mIsUploadingPic = true
        QiniuOssManager.upload(path, object : SimpleOnFileUploadListener() {
            override fun onSuccess(key: String) {
                // An empty key adds nothing, but this upload is counted as finished either way.
                if (key.isNotEmpty()) {
                    // The tile shows the local file while keeping the key that publish() sends.
                    addPic(UploadModel(Uri.fromFile(File(path)), key))
                }
                mPicUploadCount--
                mIsUploadingPic = mPicUploadCount > 0
            }

            override fun onError() {
                toast(R.string.upload_fail)
                mPicUploadCount--
                mIsUploadingPic = mPicUploadCount > 0
            }
        })
    }

    private fun uploadVideo(path: String) {
        pb.visibility = View.VISIBLE
        // Starts at 1 so the bar shows some progress before the first onProgress callback sets the
        // real max.
        pb.progress = 1
        mIsUploadingVideo = true
        QiniuOssManager.upload(path, object : SimpleOnFileUploadListener() {
            override fun onProgress(currentSize: Long, totalSize: Long) {
                // Max is reset on every callback to the reported total.
                pb.max = totalSize.toInt()
                pb.progress = currentSize.toInt()
                mIsUploadingVideo = true
            }

            override fun onSuccess(key: String) {
                pb.visibility = View.GONE
                mIsUploadingVideo = false
                if (key.isNotEmpty()) {
                    val model = UploadModel(Uri.fromFile(File(path)), key, true)
                    addPic(model)
                    // The cover is made only after the video itself has uploaded and been added.
                    uploadFengmian(model)
                }
            }

            override fun onError() {
                pb.visibility = View.GONE
                mIsUploadingVideo = false
                toast(R.string.video_upload_fail)
            }
        })
    }

    private fun uploadFengmian(model: UploadModel) {
        // Runs on a worker thread because submit().get() blocks until Glide has decoded a bitmap
        // from the video Uri. The bitmap is saved as a timestamp-named file under IMG_SAVE_PATH
        // and then uploaded.
        thread {
            val bitmap =
                Glide.with(this).asBitmap().load(model.local).submit().get()
            val path = Constants.IMG_SAVE_PATH + "." + System.currentTimeMillis() + ".jepg"
            ImageUtils.save(
                bitmap,
                path,
                Bitmap.CompressFormat.JPEG
            )
            QiniuOssManager.upload(path, object : SimpleOnFileUploadListener() {
                override fun onSuccess(key: String) {
                    if (key.isNotEmpty()) {
                        // publish() waits for this key, and it stays empty until this cover
                        // upload succeeds.
                        mCurrentVideoCoverPath = key
                    }
                }

                override fun onError() {
                    toast(R.string.upload_fail)
                }
            })
        }
    }

    /**
     * New items go to the front so the add tile stays last. It is dropped when the list passes
     * nine: 8 pictures plus the add tile is 9, and one more makes 10, leaving 9 pictures. It is
     * also dropped for a video, which fills the grid alone.
     */
    private fun addPic(model: UploadModel) {
        mPicList.add(0, model)
        if (mPicList.size > 9 || model.isVideo) {
            mPicList.remove(mAddModel)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // Leaves without asking only when there is no text and no media, that is when all nine
        // slots are free; otherwise the user must confirm.
        if (et_content.text.toString().isEmpty() && getSelctCount() >= MAX_SELECT_COUNT) {
            finish()
        } else {
            showExitDialog()
        }
    }

    private fun showExitDialog() {
        DialogUtil.showDoubleTitleContentDialog(
            this,
            getString(R.string.notice),
            getString(R.string.sure_exit_this_edit),
            getString(R.string.cancel),
            getString(R.string.confirm)
        ) {
            if (it) {
                finish()
            }
        }
    }

    /**
     * Rejects blank or sensitive text, builds the request from the uploaded keys, and sends it
     * only after the user confirms.
     */
    private fun publish() {
        val content = et_content.text.toString()
        val finalContent = content.trim()
        if (finalContent.isEmpty()) {
            toast(et_content.hint)
            return
        }

        if (SensitiveWordUtil.contains(finalContent)) {
            toast(getString(R.string.content_contain_sensitive_word))
            return
        }

        val list = mutableListOf<String?>()
        // "0": no media, "1": pictures, "2": video
        var type = "0"

        // type follows the last real item, which is enough because pictures and a video never
        // coexist. Keys are sent in list order, newest first, and the list is null-tolerant.
        mPicList.forEach {
            if (it.local != R.mipmap.btn_addpic) {
                type = if (it.isVideo) "2" else "1"
                list.add(it.key)
            }
        }

        // A video post cannot go out until uploadFengmian has stored the cover key.
        if (type == "2" && mCurrentVideoCoverPath.isEmpty()) {
            toast(R.string.video_uploading)
            return
        }

        // The keys go as one JSON array string, e.g. ["k2","k1"].
        val toJson = Gson().toJson(list)

        val map = hashMapOf<String, Any>(
            "resourceType" to type, "resourceUrl" to toJson, "coverImg" to (if (type == "2") mCurrentVideoCoverPath else ""), "content" to finalContent
        )

        DialogUtil.showDoubleTitleContentDialog(
            this,
            getString(R.string.notice),
            getString(R.string.sure_send_this_trend),
            getString(R.string.cancel),
            getString(R.string.confirm)
        ) {
            if (it) {
                // The call is bound to this screen's lifecycle. On success the other screens are
                // told through EventBus to refresh their posts, and this screen closes.
                NetClient.api.publishTrend(map).compose(NetworkScheduler.compose()).bindToLifecycle(this)
                    .subscribe(
                        object : NetResponse<RestResult<Any>>(this) {
                            override fun success(data: RestResult<Any>) {
                                if (data.isSuccess) {
                                    toast(data.message)
                                    EventBus.getDefault().post(MessageEvent("REFRESH_TREANDS"))
                                    finish()
                                } else toast(data.message)
                            }

                            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                                toast(errorModel.message)
                            }
                        }
                    )
            }
        }
    }


    /**
     * Request codes keep the picker, video and topic results apart in onActivityResult;
     * MAX_SELECT_COUNT caps the attached media.
     */
    companion object {
        const val REQUEST_CARAME = 1       //请求码_拍照
        const val REQUEST_ALBUM = 2        //请求码_相册
        const val REQUEST_VIDEO = 3        //请求码_视频
        const val MAX_SELECT_COUNT = 9  //最大选择数

        private const val REQUEST_TOPIC = 5  //请求码_选择话题
    }

    /**
     * Clears the picture selector's cache files and cancels upload tasks before the screen is torn
     * down.
     */
    override fun onDestroy() {
        PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage())
        PictureFileUtils.deleteAllCacheDirFile(this)
        QiniuOssManager.cancelTask()
        super.onDestroy()
    }
}
