/*
 * Lets the user file a complaint against another user, with a chosen reason type, required text
 * and up to six uploaded pictures. Gallery results from onActivityResult go through uploadPic to
 * QiniuOssManager, and each success is added by addPic to mPicList, the list shared with the grid
 * adapter. A fixed add tile, mAddModel, sits in that list while there is room, and getSelctCount
 * uses it to work out how many more items the gallery may return. submit reads the checked type,
 * the text and the uploaded keys, then sends them through ConstantsHelper.report after a confirm
 * dialog.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.ComplaintsTypeAdapter
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.helper.ConstantsHelper
import com.valvarex.pro.like.helper.PicSelHelper
import com.valvarex.pro.like.helper.QiniuOssManager
import com.valvarex.pro.like.helper.SimpleOnFileUploadListener
import com.valvarex.pro.like.model.ReportType
import com.valvarex.pro.like.model.UploadModel
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.simple.SimpleTextWatcher
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.GlideUtils
import com.valvarex.pro.like.utils.ToastUtil
import org.jetbrains.anko.internals.AnkoInternals
import java.io.File

/**
 * Screen state lives in fields: mPicList backs the picture grid, mBeUid holds the reported uid,
 * and the upload counter and flag block the gallery while uploads run.
 */
class ComplaintsActivity : BaseTitleActivity() {
    /**
     * Sentinel entry for the add tile, matched by identity in the list and by its drawable id in
     * convert and submit.
     */
    private var mAddModel: UploadModel = UploadModel(R.mipmap.btn_addpic)
    private val mPicList: MutableList<UploadModel> = mutableListOf()
    private lateinit var mAdapter: BaseQuickAdapter<UploadModel, BaseViewHolder>
    private lateinit var mTypeAdapter: ComplaintsTypeAdapter
    /**
     * Filled from the "anchor_id" extra in initView and sent as a string in the report call.
     */
    private var mBeUid = 0
    //新的高度
    var mNewHeight = 0
    //是否正在上传图片
    var mIsUploadingPic = false
    /**
     * Count of uploads started but not yet called back, so the flag clears only after the last
     * one.
     */
    private var mPendingUploads = 0

    companion object {
        const val MAX_SELECT_COUNT = 6
        const val REQUEST_ALBUM = 2
        /**
         * @param anchor_id 被举报的用户的uid
         */
        fun startActivity(context: Context?, nickName: String, anchor_id: Int) {
            if (context != null) {
                // Passes "name" and "anchor_id" as extras, which initView reads back by the same
                // keys.
                AnkoInternals.internalStartActivity(context, ComplaintsActivity::class.java, arrayOf("name" to nickName, "anchor_id" to anchor_id))
            }
        }
    }

    override fun initView() {
        // A missing extra leaves the uid at 0.
        mBeUid = intent?.getIntExtra("anchor_id", 0) ?: 0

        findViewById<TextView>(R.id.tv_uesrname).text =  getString(R.string.format_complaints_reason, intent?.getStringExtra("name")?.toString())
        initListener()
    }

    private fun initListener() {
        findViewById<Button>(R.id.tv_submit).setOnClickDelay {
            submit()
        }
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                findViewById<TextView>(R.id.tv_length).text = getString(R.string.format_et_length_200, s?.toString()?.length ?: 0)

            }
        })
    }

    override fun getContentId(): Int {
        return R.layout.activity_complaints
    }

    override fun initData() {
        initAdapter()
        // Tile side: screen width less 76dp, split over three columns; a 1080px screen at density
        // 3 gives (1080 - 228) / 3 = 284px. It is set before the notify call below, so convert
        // reads it when items are bound.
        mNewHeight = (resources.displayMetrics.widthPixels - SizeUtils.dp2px(76f)) / 3

        // The grid starts with only the add tile, so getSelctCount gives 6 - 1 + 1 = 6.
        mPicList.add( mAddModel)
        mAdapter.notifyDataSetChanged()
        ConstantsHelper.getReportType(this) {
            mTypeAdapter.setNewData(it)
        }
    }

    private fun initAdapter() {
        mTypeAdapter = ComplaintsTypeAdapter(mutableListOf<ReportType>())
        // Makes the type choice single-select: every entry is cleared, then only the tapped one is
        // checked, which submit later finds with firstOrNull.
        mTypeAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item_view -> {
                    val data = mTypeAdapter.data
                    for (datum in data) {
                        datum.isChecked= false
                    }
                    data[position].isChecked = true
                    mTypeAdapter.notifyDataSetChanged()
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_type).adapter = mTypeAdapter

        mAdapter = object : BaseQuickAdapter<UploadModel, BaseViewHolder>(R.layout.item_add_pic_complaints, mPicList) {
            override fun convert(helper: BaseViewHolder, item: UploadModel) {
                val rootView = helper.getView<ViewGroup>(R.id.fl_root)
                val newHeight = mNewHeight
                val layoutParams = rootView.layoutParams
                layoutParams.width = newHeight//这里的图片固定为正方形显示
                layoutParams.height = newHeight//这里的图片固定为正方形显示
                rootView.layoutParams = layoutParams
                GlideUtils.loadImg(helper.getView<ImageView>(R.id.iv), item.local, radius = SizeUtils.dp2px(6f))

                // Shows the delete icon for uploaded items and hides it for the add tile.
                helper.setGone(R.id.iv_delete, item.local != R.mipmap.btn_addpic)
                helper.addOnClickListener(R.id.iv_delete, R.id.iv, io.rong.callkit.R.id.iv_play)
            }

        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->

            val item = adapter?.getItem(position) as UploadModel
            when (view.id) {
                R.id.iv -> {

                    // Only the add tile opens the gallery; taps on uploaded pictures do nothing
                    // here.
                    if (mPicList[position] == mAddModel) {
                        if (mIsUploadingPic) {
                            toast(R.string.pic_uploading)
                        } else {
                            PicSelHelper.selPicByGallery(this, null, true, getSelctCount(), REQUEST_ALBUM)
                        }
                    }
                }

                R.id.iv_delete -> {

                    // If the list was full with six uploads and no add tile, this leaves five, so
                    // the tile is appended again at the end.
                    mPicList.remove(adapter.getItem(position) as UploadModel)

                    if (mPicList.size < MAX_SELECT_COUNT && mPicList.contains(mAddModel).not()) {
                        mPicList.add( mAddModel)
                    }
                    mAdapter.notifyDataSetChanged()
                }
                io.rong.callkit.R.id.iv_play -> {
                    if (item.isVideo) {
                        val intent = Intent(Intent.ACTION_VIEW)

                        // Assumes video items keep a file Uri in local; it is turned back into a
                        // File and shared through the app's FileProvider with a read grant.
                        val logoutUri = item.local as Uri
                        val data = FileProvider.getUriForFile(this, packageName + ".fileprovider", logoutUri.toFile())
                        //系统相册播放视频
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.setDataAndType(data, "video/*")
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            toast("播放失败")
                        }
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    /**
     * Slots left for the gallery. The add tile is not counted: with the tile and two pictures the
     * size is 3, giving 6 - 3 + 1 = 4; six pictures without the tile give 0.
     */
    private fun getSelctCount(): Int {
        return if (mPicList.contains(mAddModel))
            MAX_SELECT_COUNT - mPicList.size + 1
        else
            MAX_SELECT_COUNT - mPicList.size
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_ALBUM -> {
                    val medias = PictureSelector.obtainMultipleResult(data)
                    for (item in medias) {
                        // Takes the compressed path first, then the Android Q copy, then the raw
                        // path; items with none are skipped.
                        val path: String = item.compressPath ?: item.androidQToPath ?: item.path ?: ""
                        if (path.isEmpty()) {
                            continue
                        }
                        uploadPic(path)
                    }
                }
            }
        }
    }

    private fun uploadPic(path: String) {
        // Set before each upload and cleared once every pending upload has called back. While it
        // is set, the add tile shows a notice instead of opening the gallery.
        mPendingUploads++
        mIsUploadingPic = true
        QiniuOssManager.upload(path, object : SimpleOnFileUploadListener() {
            override fun onSuccess(key: String) {
                // An empty key counts as finished but adds no picture.
                if (key.isNotEmpty()) {
                    addPic(UploadModel(Uri.fromFile(File(path)), key))
                }
                mPendingUploads--
                mIsUploadingPic = mPendingUploads > 0
            }

            override fun onError() {
                toast(R.string.upload_fail)
                mPendingUploads--
                mIsUploadingPic = mPendingUploads > 0
            }
        })
    }

    private fun addPic(model: UploadModel) {
        // New uploads go to the front, so the add tile stays last. A sixth picture makes the size
        // 7, which removes the tile, and a video removes it at once.
        mPicList.add(0, model)
        if (mPicList.size > MAX_SELECT_COUNT || model.isVideo) {
            mPicList.remove(mAddModel)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        val content = findViewById<EditText>(R.id.et_content).text.trim()
        // A count of 6 means nothing has been uploaded, so the screen closes without asking only
        // when the text is blank and the grid holds only the add tile.
        if (content.isEmpty() && getSelctCount() >= MAX_SELECT_COUNT) {
            finish()
        } else {
            showExitDialog()
        }
    }

    private fun showExitDialog() {
        DialogUtil.showDoubleTitleContentDialog(this, getString(R.string.notice),
                getString(R.string.whether_to_cancel_the_complaints),
                getString(R.string.cancel),
                getString(R.string.confirm)) {
            // Only the confirm button closes the screen; cancel leaves it open.
            if (it) {
                finish()
            }
        }
    }

    private fun submit() {
        val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        // A reason type must be checked first, then the trimmed text must be non-empty, and its
        // hint is shown as the prompt.
        val type =  mTypeAdapter.data.firstOrNull { it.isChecked }
        if (type  == null) {
            ToastUtil.toastShort(this,getString(R.string.please_select_complaints_type))
            return
        }
        if (content.isEmpty()) {
            toast(findViewById<EditText>(R.id.et_content).hint)
            return
        }
        // Collects the upload keys of all entries except the add tile, sent as a JSON array
        // string.
        val pics= arrayListOf<String?>()
        for (pic in mPicList) {
            if (pic.local != R.mipmap.btn_addpic)
                pics.add(pic.key)
        }


        DialogUtil.showDoubleTitleContentDialog(this, getString(R.string.notice),
                getString(R.string.sure_report_this_trend),
                getString(R.string.cancel),
                getString(R.string.report)) {
            if (it) {
                // On success the screen closes; on failure it stays open and shows the server
                // message so the user can retry.
                ConstantsHelper.report(this, 2,null, mBeUid.toString(),content,type.code,Gson().toJson(pics)) {rep->
                    if (rep.isSuccess) {
                        toast(getString(R.string.report_suc))
                        finish()
                    }else{
                        toast(rep.message)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Clears the picture selector's cache folders and cancels QiniuOssManager's task before
        // the base teardown.
        PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage())
        PictureFileUtils.deleteAllCacheDirFile(this)
        QiniuOssManager.cancelTask()
        super.onDestroy()
    }
}
