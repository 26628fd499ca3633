/*
 * Shows a two-column grid of video resources fetched page by page from the server, either the
 * current user's own videos or those of an anchor identified by an id, and lets the owner upload a
 * new video. Arguments set by newInstance pick the list source and whether a pull-to-refresh
 * layout or a scroll listener drives paging. initView builds the views, lazyLoadData starts the
 * first load, and loadData fills mList, which the adapter reads directly. An upload runs
 * onActivityResult, uploadVideo, uploadFengmian and commit in that order, with mCurrentUploadModel
 * carrying keys and duration between steps while a placeholder item stands in the grid.
 */
package com.valvarex.pro.like.ui.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.meltenix.kwa.common.util.MessageEvent

import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.VideoAdapter
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.PicSelHelper
import com.valvarex.pro.like.helper.QiniuOssManager
import com.valvarex.pro.like.helper.SimpleOnFileUploadListener
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.PicOrVideoModel
import com.valvarex.pro.like.model.UploadModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.Constants
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.DialogUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import java.io.File

import kotlin.concurrent.thread

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AnchorVideoListFragment : BaseLazyFragmentX() {

    /**
     * Sent to the server as anchorUserId, and only when mType is TYPE_OTHER.
     */
    private var mId = ""
    /**
     * Any value other than TYPE_ME or TYPE_OTHER loads through the anchor endpoint but without an
     * anchorUserId.
     */
    private var mType = TYPE_OTHER

    /**
     * Nullable so every use goes through ?.; it stays null when the inflated layout has no view
     * with id srl.
     */
    private var srl: SmartRefreshLayout? = null
    private lateinit var rv: RecyclerView
    /**
     * Chooses both the inflated layout and the paging trigger: refresh/load-more callbacks when
     * true, a scroll listener when false.
     */
    private var mNeedAutoRefresh = true

    private lateinit var mAdapter: VideoAdapter
    private var mLoadComplete = false
    /**
     * Guards loadData against overlapping requests; it is cleared only in the request's end
     * callback.
     */
    private var mLoading = false

    /**
     * Holds the upload in progress, or null when there is none; each upload step fills one more
     * field before commit reads them all.
     */
    private var mCurrentUploadModel: CurrentUploadModel? = null

    /**
     * Public flag set once upload progress is reported and cleared when the video upload succeeds
     * or fails.
     */
    var mIsUploadingVideo = false

    /**
     * Shared with the adapter, so every change here must be followed by a notify call or an
     * adapter method. For TYPE_ME, index 0 holds the add tile, which is why upload items go in at
     * index 1.
     */
    private val mList = ArrayList<PicOrVideoModel>()

    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_container
    }

    override fun initData() {
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // Bundle.getInt returns 0 for a missing key, so the default 1 (TYPE_OTHER) only applies
        // when arguments itself is null; the same holds for the getBoolean default below.
        mType = arguments?.getInt("type") ?: 1
        mId = arguments?.getString("id") ?: ""
        mNeedAutoRefresh = arguments?.getBoolean("needAutoRefresh") ?: true

        // Inflated without a parent and attached to the container by hand below.
        val view =
            if (mNeedAutoRefresh) layoutInflater.inflate(
                R.layout.simple_refresh_rv,
                null
            ) else layoutInflater.inflate(R.layout.simple_rv, null)
        srl = view.findViewById(R.id.srl)
        rv = view.findViewById(R.id.rv)

        requireView().findViewById<FrameLayout>(R.id.container).addView(view)
        // Must be set before initRefresh, which casts rv.layoutManager to GridLayoutManager.
        rv.layoutManager = GridLayoutManager(requireContext(), 2)
        initAdapter()
        initRefresh()
    }

    private fun initRefresh() {
        if (mNeedAutoRefresh) {
            srl?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting to page 1 makes loadData clear mList and re-add the add tile on
                    // success.
                    mPage = 1
                    loadData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadData()
                }
            })
        } else {
            val manager = rv.layoutManager as GridLayoutManager
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Loads when fewer than two items remain past the last visible one: with 10
                    // items, last visible position 8 gives 2 and does nothing, position 9 gives 1
                    // and loads. mLoading stops repeated scroll events from stacking requests.
                    if (manager.itemCount - manager.findLastVisibleItemPosition() < 2) {
                        loadData()
                    }
                }
            })
        }
    }

    private fun initAdapter() {
        mAdapter = VideoAdapter(mList)
        mAdapter.setOnItemClickListener { adapterX, view, i ->
            val model = adapterX.getItem(i) as PicOrVideoModel
            // The add tile opens the video picker, but only once the login check passes.
            if (model.isAdd) {
                if (UserHelper.checkLogin(activity)) {
                    PicSelHelper.selVideo(null, this@AnchorVideoListFragment, 1, 1)
                }
                return@setOnItemClickListener
            }
            // Upload placeholders ignore clicks; only server records open anything.
            if (!model.isUpload) {
                // A private video that belongs to someone else goes to the VIP center unless the
                // viewer is VIP. With no current user, both the id and VIP comparisons pass, so
                // the login check decides what happens.
                if (model.userId != SampleApplicationLike.mCurrentUser?.id && !model.isOvert && SampleApplicationLike.mCurrentUser?.isVip != true) {
                    if (UserHelper.checkLogin(activity)) {
                        ActivityBuilder.startVipCenterActivity(requireContext())
                    }
                    return@setOnItemClickListener
                }

                ActivityBuilder.starVideoDetailActivity(requireContext(), model.id.toString())
            }
        }

        mAdapter.setOnItemChildClickListener { adapterX, view, i ->
            val model = adapterX.getItem(i) as PicOrVideoModel
            when (view.id) {
                R.id.layout_operate -> {
                    showOperateDialog(model)
                }
            }
        }
        rv.adapter = mAdapter
        // Binding the adapter to rv is what getViewByPosition in setItemPrivateOrOpen relies on to
        // find a row's views.
        mAdapter.bindToRecyclerView(rv)
    }

    /**
     * Matches the event's data against each item's id as a string; only the first match changes,
     * and an unknown id is ignored.
     */
    @Subscribe
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            "like_video", "unlike_video" -> {
                val model = mList.firstOrNull {
                    it.id.toString() == event.data
                } ?: return

                if (event.type == "like_video") {
                    ++model.likeNum
                } else if (event.type == "unlike_video") {
                    model.likeNum--
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showOperateDialog(model: PicOrVideoModel) {
        // The order of these labels must match the indices 0 to 3 handled in the callback below.
        val list = arrayListOf<String>(
            getString(R.string.set_my_background),
            getString(R.string.set_private),
            getString(R.string.set_public),
            getString(R.string.delete)
        )
        DialogUtil.showBottomChooseItemDialog(requireActivity(), list) {
            when (it) {
                // 设为背景
                0 -> {
                    setBackground(model)
                }
                // 私密
                1 -> {
                    setItemPrivateOrOpen(false, model)
                }
                // 公开
                2 -> {
                    setItemPrivateOrOpen(true, model)
                }
                // 删除
                3 -> {
                    deleteItem(model)
                }
            }
        }
    }

    /**
     * Sends the item's resourceUrl as the anchor backdrop; the list itself is not changed.
     */
    private fun setBackground(model: PicOrVideoModel) {
        val map = hashMapOf<String, Any>()
        map["backdrop"] = model.resourceUrl
        map["backdropType"] = 1

        NetClient.api.updateAnchorInfo(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>() {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        toast(getString(R.string.set_suc))
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    /**
     * needOpen true makes the item public. On success only the row's private label is updated in
     * place, and model.isOvert is set so later clicks and rebinds see the new state.
     */
    private fun setItemPrivateOrOpen(needOpen: Boolean, model: PicOrVideoModel) {
        val map = hashMapOf<String, Any>()
        map["resourceId"] = model.id
        map["overt"] = needOpen
        NetClient.api.setResourceOvert(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Boolean>>(activity) {
                override fun success(data: RestResult<Boolean>) {
                    if (data.isSuccess) {
                        val tv =
                            mAdapter.getViewByPosition(mList.indexOf(model), R.id.tv_is_private) as? TextView
                        if (tv != null) UiHelper.setTvOvert(tv, needOpen)
                        model.isOvert = needOpen
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })

    }

    /**
     * The item leaves the list only after the server confirms the deletion; its position is found
     * again at that point.
     */
    private fun deleteItem(model: PicOrVideoModel) {
        NetClient.api.deleteResource(model.id.toString())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(activity) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        mAdapter.remove(mList.indexOf(model))
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    /**
     * In refresh mode autoRefresh ends up in onRefresh, which resets mPage to 1. Without it,
     * loadData runs with the current mPage.
     */
    override fun lazyLoadData() {
        if (mNeedAutoRefresh) {
            srl?.autoRefresh()
        } else {
            loadData()
        }
    }

    /**
     * Request video list data.
     */
    private fun loadData() {
        if (mLoading) {
            return
        }
        mLoading = true

        val map = hashMapOf<String, Any>()
        map["resourceType"] = 1 // 1 视频
        map["current"] = mPage
        // Ten records per page; current is the page number that success advances.
        map["size"] = 10
        val observable =
            when (mType) {
                // The user's own list needs no anchor id; its first page also gets the add tile.
                TYPE_ME -> NetClient.api.getMyPicVideoListUser(map)
                TYPE_OTHER -> {
                    map["anchorUserId"] = mId
                    NetClient.api.getAnchorPicVideoListUser(map)
                }
                else -> NetClient.api.getAnchorPicVideoListUser(map)
            }

        observable
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel<PicOrVideoModel>>>() {
                // Page 1 clears the list and re-enables load-more. Empty records on page 1 show
                // the empty view, and on later pages mark the end. mPage advances after any
                // successful response, empty or not, so a first load at page 1 leaves mPage at 2
                // for the next request. A failure leaves mPage as it was, so a retry asks for the
                // same page.
                override fun success(data: RestResult<BasePageModel<PicOrVideoModel>>) {
                    if (data.isSuccess) {
                        mHasLoaded = true
                        if (mPage == 1) {
                            srl?.setNoMoreData(false)
                            mList.clear()
                        }
                        if (data.data?.records.isNullOrEmpty()) {
                            if (mPage != 1) {
                                setLoadCompleteView()
                            } else {
                                setEmptyView()
                            }
                        } else {
                            mList.addAll(data.data?.records!!)
                        }

                        // The add tile is inserted at index 0 even when the page came back empty,
                        // so an owner can always upload.
                        if (mPage == 1 && mType == TYPE_ME) {
                            val adp = PicOrVideoModel()
                            adp.isAdd = true
                            mList.add(0, adp)
                        }
                        mAdapter.notifyDataSetChanged()
                        mPage++
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                // Stops both indicators and clears mLoading so the next loadData call is accepted.
                override fun end() {
                    srl?.finishRefresh()
                    srl?.finishLoadMore()
                    mLoading = false
                }
            })
    }

    private fun setEmptyView() {
        UiHelper.setEmptyView(
            requireContext(),
            mAdapter,
            getString(R.string.no_video),
            !mNeedAutoRefresh
        )
    }

    /**
     * Refresh mode uses the layout's no-more state. Otherwise any old footer is removed before
     * adding one, so only one "no more" footer shows.
     */
    private fun setLoadCompleteView() {
        mLoadComplete = true
        if (mNeedAutoRefresh) {
            srl?.setNoMoreData(true)
        } else {
            val view =
                View.inflate(requireContext(), R.layout.layout_comment_nomore, null)
            val tv = view.findViewById<TextView>(R.id.tv)
            tv.text = getString(R.string.no_more_video)
            mAdapter.removeAllFooterView()
            mAdapter.addFooterView(view)
        }
    }

    /**
     * Upload video.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_VIDEO) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Only the first selected item is used.
                val media = selectList[0]
                // Duration is in milliseconds and size in bytes, so 30000 is 30 s and 200000000 is
                // 200 MB; a 31-second clip (31000) is rejected before anything is added.
                if (media.duration > 30000 || media.size > 200000000) {
                    // Tost 视频不能超过30s，200M
                    toast(getString(R.string.video_max_tip, 30.toString(), 200.toString()))
                    return
                }
                // Prefers androidQToPath, then compressPath, then the raw path.
                val videoPath = if (media.androidQToPath != null) {
                    media.androidQToPath
                } else if (media.compressPath != null) {
                    media.compressPath
                } else {
                    media.path
                }
                // The placeholder is added before uploading starts, so it shows at once with the
                // local path as its cover.
                addLocalItem(videoPath ?: "")
                mCurrentUploadModel =
                    CurrentUploadModel(videoPath ?: "")
                val dur = DateUtil.getCountDownTime(media.duration)

                mCurrentUploadModel!!.duration = dur
                uploadVideo(videoPath ?: "")
            }
        }
    }

    /**
     * Sends the video file first; its key goes into mCurrentUploadModel and a cover upload follows
     * on success.
     */
    private fun uploadVideo(path: String) {
        QiniuOssManager.upload(path, object : SimpleOnFileUploadListener() {
            override fun onProgress(currentSize: Long, totalSize: Long) {
                mIsUploadingVideo = true
            }

            override fun onSuccess(key: String) {
                mIsUploadingVideo = false
                if (key.isNotEmpty()) {
                    // The local file URI is kept in UploadModel so uploadFengmian can build the
                    // cover from the same file.
                    val uri = Uri.fromFile(File(path))
                    val uploadModel = UploadModel(uri, key, true)
                    mCurrentUploadModel?.resourceUrl = key
                    uploadFengmian(uploadModel)
                }
            }

            // A failed video upload drops the placeholder; mCurrentUploadModel is left as it is.
            override fun onError() {
                mIsUploadingVideo = false
                toast(R.string.video_upload_fail)
                removeUploadItem()
            }
        })
    }

    private fun addLocalItem(path: String) {
        val model = PicOrVideoModel()
        model.coverImgUrl = path
        model.isUpload = true
        // Index 1 keeps the placeholder right after the add tile at index 0.
        mList.add(1, model)
        mAdapter.notifyDataSetChanged()
    }

    private fun addRealItem(model: PicOrVideoModel) {
        // Removing the placeholder first lets the server record take its slot at index 1.
        removeUploadItem()
        mList.add(1, model)
        mAdapter.notifyDataSetChanged()

        mCurrentUploadModel = null
    }

    private fun removeUploadItem() {
        // Finds the first placeholder; when there is none, remove gets null and the list stays
        // unchanged.
        val result = mList.find {
            it.isUpload
        }
        mList.remove(result)
        mAdapter.notifyDataSetChanged()
    }

    private fun uploadFengmian(uploadModel: UploadModel) {
        // Runs on a worker thread because Glide's submit().get() blocks until the bitmap is ready
        // and cannot be called on the main thread.
        thread {
            val bitmap = Glide.with(this).asBitmap().load(uploadModel.local).submit().get()
            // The timestamp gives each saved cover file its own name.
            val savePath = Constants.IMG_SAVE_PATH + "." + System.currentTimeMillis() + ".jpg"
            ImageUtils.save(bitmap, savePath, Bitmap.CompressFormat.JPEG)
            QiniuOssManager.upload(savePath, object : SimpleOnFileUploadListener() {
                override fun onSuccess(key: String) {
                    if (key.isNotEmpty()) {
                        // The cover key is the last piece commit needs, so commit runs only after
                        // it is set.
                        mCurrentUploadModel?.coverImgUrl = key
                        commit()
                    }
                }

                override fun onError() {
                    // Switches to the UI thread before touching mList and the adapter.
                    activity?.runOnUiThread {
                        toast(R.string.video_upload_fail)
                        removeUploadItem()
                        mCurrentUploadModel = null
                    }
                }
            })
        }
    }

    /**
     * Reads the video key, cover key and duration gathered by the earlier steps; new uploads are
     * always sent as public.
     */
    fun commit() {
        val map = hashMapOf<String, Any>()
        map["resourceType"] = 1
        map["overt"] = true
        map["resourceUrl"] = mCurrentUploadModel!!.resourceUrl
        map["coverImgUrl"] = mCurrentUploadModel!!.coverImgUrl
        map["duration"] = mCurrentUploadModel!!.duration

        NetClient.api.uploadPicOrVideo(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<PicOrVideoModel>>() {
                // A successful response with a record swaps the placeholder for it; any other
                // outcome removes the placeholder and clears the upload state.
                override fun success(data: RestResult<PicOrVideoModel>) {
                    if (data.isSuccess && data.data != null) {
                        addRealItem(data.data!!)
                    } else {
                        toast(data.message)
                        removeUploadItem()
                        mCurrentUploadModel = null
                    }
                }

                // Removes the placeholder; mCurrentUploadModel is left as it is.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    removeUploadItem()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Filled step by step: duration in onActivityResult, resourceUrl in uploadVideo and
     * coverImgUrl in uploadFengmian.
     */
    data class CurrentUploadModel(
        var local: Any? = null,
        var resourceUrl: String = "",
        var coverImgUrl: String = "",
        var duration: String = ""
    )

    companion object {
        const val REQUEST_VIDEO = 1

        const val TYPE_OTHER = 1
        const val TYPE_ME = 2

        /**
         * Writes the same keys that initView reads. A null id is stored as null and read back as
         * "" there.
         */
        @JvmStatic
        fun newInstance(
            type: Int = TYPE_OTHER,
            id: String? = "",
            needAutoRefresh: Boolean = true
        ): AnchorVideoListFragment {
            val fragment = AnchorVideoListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("id", id)
            bundle.putBoolean("needAutoRefresh", needAutoRefresh)
            fragment.arguments = bundle
            return fragment
        }
    }
}
