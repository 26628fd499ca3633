/*
 * Shows a two-column grid of an anchor's photos, loaded page by page, and lets the owner upload,
 * publish, hide, delete or reuse them. initView picks a layout from the arguments, then wires the
 * adapter and either pull-to-refresh or a scroll-end trigger. Both routes end in loadData, which
 * fills the shared mList and advances the page counter. For TYPE_ME, a picked picture is shown as
 * a local placeholder, sent to QiniuOssManager, then registered through commit. The server's item
 * then takes the placeholder's place. EventBus like events adjust like counts in the same list.
 */
package com.valvarex.pro.like.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.meltenix.kwa.common.util.MessageEvent

import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.PicAdapter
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
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.GlideEngine
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Reads its settings from the arguments in initView, so instances should be made through
 * newInstance rather than the bare constructor.
 */
class AnchorPicListFragment : BaseLazyFragmentX() {

    /**
     * User id sent as anchorUserId only when mType is TYPE_OTHER.
     */
    private var mId: String = ""
    /**
     * Chooses the list endpoint in loadData and, when TYPE_ME, adds the leading add tile on page
     * one.
     */
    private var mType: Int = TYPE_OTHER
    /**
     * True selects the layout with a SmartRefreshLayout and refresh/load-more callbacks; false
     * selects a plain RecyclerView paged by a scroll listener.
     */
    private var mNeedAutoRefresh: Boolean = true
    private lateinit var rv: RecyclerView
    /**
     * Nullable because the layout without auto refresh may have no srl view, so every use is
     * guarded with ?.
     */
    private var srl: SmartRefreshLayout? = null
    private lateinit var mAdapter: PicAdapter

    /**
     * Backing list handed to PicAdapter; every change here must be followed by a notify call to
     * reach the screen.
     */
    private val mList = ArrayList<PicOrVideoModel>()
    /**
     * Guards loadData so that refresh, load-more and repeated scroll callbacks cannot start
     * overlapping requests; end() clears it.
     */
    private var mLoading = false
    /**
     * Set while upload progress is reported and cleared on upload success or error.
     */
    var mIsUploadingVideo = false // 是否正在上传
    /**
     * Pending upload: created with the local path after picking, filled with the remote key on
     * upload success, read by commit, and set back to null once the server item is in.
     */
    private var mCurrentUploadModel: CurrentUploadModel? = null
    private var mLoadComplete = false // 是否加载完成了

    companion object {
        const val REQUEST_PIC = 1
        const val TYPE_OTHER = 1
        const val TYPE_ME = 2

        // TYPE_OTHER不允许上传，TYPE_ME允许上传
        @JvmStatic
        fun newInstance(type: Int = TYPE_OTHER, id: String? = "", needAutoRefresh: Boolean = true): AnchorPicListFragment {
            // Values go into the arguments Bundle so initView can read them back; a null id is
            // stored as is and later becomes "".
            return AnchorPicListFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("id", id)
                    putBoolean("needAutoRefresh", needAutoRefresh)
                }
            }
        }
    }

    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_container
    }

    override fun initView() {
        // Registration is matched by the unregister in onDestroy.
        EventBus.getDefault().register(this)
        // Missing arguments fall back to TYPE_OTHER, an empty id and auto refresh on.
        mType = arguments?.getInt("type") ?: TYPE_OTHER
        mId = arguments?.getString("id") ?: ""
        mNeedAutoRefresh = arguments?.getBoolean("needAutoRefresh") ?: true
        val contentView: View = if (mNeedAutoRefresh) {
            layoutInflater.inflate(R.layout.simple_refresh_rv, null)
        } else {
            layoutInflater.inflate(R.layout.simple_rv, null)
        }
        srl = contentView.findViewById(com.zalvavik.pro.like.R.id.srl)
        rv = contentView.findViewById(com.zalvavik.pro.like.R.id.rv)
        // The chosen layout is placed into the container frame of simple_container, which needs
        // the fragment's root view to exist already.
        view!!.findViewById<FrameLayout>(R.id.container).addView(contentView)
        // Two columns, so a page of 10 records fills five rows.
        rv.layoutManager = GridLayoutManager(context!!, 2)
        initAdapter()
        initRefresh()
    }

    private fun initRefresh() {
        if (mNeedAutoRefresh) {
            // Pull-to-refresh resets the page to 1 before loading, so loadData clears the list;
            // load-more keeps the counter that the last success moved forward.
            srl?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    mPage = 1
                    loadData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadData()
                }
            })
        } else {
            // Cast is valid because initView set a GridLayoutManager before initRefresh runs.
            val manager = (rv.layoutManager as GridLayoutManager)
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val totalItemCount = manager.itemCount
                    val lastVisibleItem = manager.findLastVisibleItemPosition()
                    // Fires when the last visible position is within one of the end, e.g. 12 items
                    // with position 11 visible gives 1 < 2 and loads, while position 10 gives 2
                    // and does not; mLoading stops repeats while a request is open.
                    if ((totalItemCount - lastVisibleItem) < 2) {
                        loadData()
                    }
                }
            })
        }
    }

    private fun initAdapter() {
        mAdapter = PicAdapter(mList).apply {
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as PicOrVideoModel
                // The add tile (only inserted for TYPE_ME) opens the gallery once login is
                // confirmed; the picked result comes back through onActivityResult.
                if (item.isAdd) {
                    if (UserHelper.checkLogin(activity)) {
                        // 相册
                        PicSelHelper.selPicByGallery(null, this@AnchorPicListFragment, true, 1, 1)
                    }
                } else {
                    // Placeholders for uploads still in progress ignore taps.
                    if (!item.isUpload) {
                        // 查看大图
                        if ((item.userId == SampleApplicationLike.mCurrentUser?.id) || item.isOvert
                            || (SampleApplicationLike.mCurrentUser?.isVip == true)) {//如果是本人或者公开或者是VIP
                            val url: String = item.resourceUrl
                            // Full view is allowed for the owner, for public items, or for a VIP
                            // current user; others are sent to the VIP centre after the login
                            // check.
                            ActivityBuilder.startBigPicActivity(context!!, arrayListOf(url))
                        } else {
                            //非本人并且不是vip不能查看大图
                            if (UserHelper.checkLogin(activity)) {
                                //非vip跳转VIP中心
                                ActivityBuilder.startVipCenterActivity(context!!)
                            }
                        }
                    }
                }
            }
            // Only the layout_operate child of a row opens the options sheet.
            onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as PicOrVideoModel
                when (view.id) {
                    R.id.layout_operate -> {
                        showOperateDialog(item)
                    }
                }
            }
            rv.adapter = this
            // The adapter is both set on rv and bound to it, which its getViewByPosition and
            // footer calls in this class rely on.
            bindToRecyclerView(rv)
        }
    }

    /**
     * 查看大图时的操作
     */
    private fun showOperateDialog(item: PicOrVideoModel) {
        // Choice indices follow this list order, which the when block below maps to actions.
        DialogUtil.showBottomChooseItemDialog(activity!!, arrayListOf(
            getString(R.string.set_my_background),
            getString(R.string.set_live_cover),
            getString(R.string.set_private),
            getString(R.string.set_public),
            getString(R.string.delete)
        )) {
            // Index 2 ("private") sends overt false and index 3 ("public") sends overt true.
            when (it) {
                0 -> setBackground(item)
                1 -> setCover(item)
                2 -> setItemPrivateOrOpen(false, item)
                3 -> setItemPrivateOrOpen(true, item)
                4 -> deleteItem(item)
            }
        }
    }

    private fun setBackground(item: PicOrVideoModel) {
        // Sets the picture as the anchor backdrop; backdropType 0 goes with the image URL.
        val map = HashMap<String, Any>().apply {
            put("backdrop", item.resourceUrl)
            put("backdropType", 0)
        }
        NetClient.api.updateAnchorInfo(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this@AnchorPicListFragment)
            .subscribe(object : NetResponse<RestResult<Any>>() {
                override fun success(data: RestResult<Any>) {
                    // A response can arrive with isSuccess false, in which case the server message
                    // is shown instead.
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
     * Same update call as setBackground, but only the cover field is sent.
     */
    private fun setCover(item: PicOrVideoModel) {
        val map = HashMap<String, Any>().apply {
            put("cover", item.resourceUrl)
        }
        NetClient.api.updateAnchorInfo(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this@AnchorPicListFragment)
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

    private fun setItemPrivateOrOpen(isOpen: Boolean, item: PicOrVideoModel) {
        val map = HashMap<String, Any>().apply {
            put("resourceId", item.id)
            put("overt", isOpen)
        }
        NetClient.api.setResourceOvert(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this@AnchorPicListFragment)
            .subscribe(object : NetResponse<RestResult<Boolean>>(activity) {
                override fun success(data: RestResult<Boolean>) {
                    if (data.isSuccess) {
                        // Updates the visible row's label directly if it is on screen; the cast
                        // yields null for rows not currently bound.
                        val tv = mAdapter.getViewByPosition(mList.indexOf(item), R.id.tv_is_private) as? TextView
                        if (tv != null) UiHelper.setTvOvert(tv, isOpen)
                        item.isOvert = isOpen
                        // The model flag is also changed and a full refresh follows, so rows off
                        // screen show the new state when rebound.
                        mAdapter.notifyDataSetChanged()
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    private fun deleteItem(item: PicOrVideoModel) {
        // The id is sent as a string in the request path rather than in a map.
        NetClient.api.deleteResource(item.id.toString())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this@AnchorPicListFragment)
            .subscribe(object : NetResponse<RestResult<Any>>(activity) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        // Looks the item up again by equality, since its position may have moved
                        // while the request ran.
                        mAdapter.remove(mList.indexOf(item))
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    private fun openGallery() {
        // 相册
        PictureSelector.create(this@AnchorPicListFragment)
            .openGallery(PictureMimeType.ofImage())
            .isCamera(true)
            .isPreviewImage(false)
            .isCompress(true)
            .compressQuality(70)
            .maxSelectNum(1)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(REQUEST_PIC)
    }

    override fun initData() {

    }

    /**
     * Initial load runs on first lazy display: with auto refresh it starts the refresh animation,
     * whose onRefresh sets page 1 and loads; otherwise it calls loadData directly.
     */
    override fun lazyLoadData() {
        if (mNeedAutoRefresh) {
            srl?.autoRefresh()
        } else {
            loadData()
        }
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // Cleared only in end(), so a request that never finishes would block further pages.
        if (mLoading) return // 如果正在加载数据则return
        mLoading = true // 标记正在加载数据

        // resourceType 0 asks for pictures; current is the page to fetch and size is fixed at 10.
        val bodyMap = HashMap<String, Any>().apply {
            put("resourceType", 0)
            put("current", mPage)
            put("size", 10)
        }

        // Own list uses the user's session and sends no id; any unknown type falls back to the
        // anchor endpoint without anchorUserId.
        when (mType) {
            TYPE_OTHER -> {
                bodyMap.put("anchorUserId", mId)
                NetClient.api.getAnchorPicVideoListUser(bodyMap)
            }
            TYPE_ME -> {
                NetClient.api.getMyPicVideoListUser(bodyMap)
            }
            else -> {
                NetClient.api.getAnchorPicVideoListUser(bodyMap)
            }
        }
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this@AnchorPicListFragment)
            .subscribe(object : NetResponse<RestResult<BasePageModel<PicOrVideoModel>>>() {
                override fun success(data: RestResult<BasePageModel<PicOrVideoModel>>) {
                    if (data.isSuccess) {
                        mHasLoaded = true
                        // Page one replaces the list and re-enables load-more that an earlier
                        // empty page may have switched off.
                        if (mPage == 1) {
                            srl?.setNoMoreData(false) // 如果是第一页，则移除没有了哦View重置刷新开关
                            mList.clear() // 并移除所有的数据，重新获取数据
                        }
                        val records = data.data?.records
                        // An empty first page shows the empty view; an empty later page marks the
                        // end of data.
                        if (records.isNullOrEmpty()) {
                            if (mPage != 1) {
                                setLoadCompleteView() // 显示已经没有更多数据了
                            } else {
                                setEmptyView()
                            }
                        } else {
                            mList.addAll(records)
                        }
                        // The add tile goes in after the records on page one, so it always sits at
                        // index 0; addLocalItem and addRealItem insert at 1 for that reason.
                        if (mPage == 1 && mType == TYPE_ME) {
                            val addItem = PicOrVideoModel().apply { isAdd = true }
                            mList.add(0, addItem)
                        }
                        mAdapter.notifyDataSetChanged() // 通知数据更新
                        // Advanced even when the page was empty, e.g. page 3 returning nothing
                        // still moves to 4.
                        mPage++
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                // Runs after success or failure, so the lock is released and both refresh
                // animations stop either way.
                override fun end() {
                    mLoading = false
                    srl?.finishRefresh()
                    srl?.finishLoadMore()
                }
            })
    }

    /**
     * 没有来自数据第一行显示空数据
     */
    private fun setEmptyView() {
        // The last argument is true when there is no SmartRefreshLayout, matching which layout was
        // inflated.
        UiHelper.setEmptyView(
            context!!,
            mAdapter,
            getString(R.string.no_photo),
            !mNeedAutoRefresh
        )
    }

    /**
     * With srl, the refresh layout shows its own no-more footer; without it, a single footer view
     * is built, replacing any earlier one.
     */
    private fun setLoadCompleteView() {
        mLoadComplete = true
        if (mNeedAutoRefresh) {
            srl?.setNoMoreData(true)
        } else {
            val bottomView = View.inflate(context!!, R.layout.layout_comment_nomore, null)
            val tvNoMore = bottomView.findViewById<TextView>(com.zalvavik.pro.like.R.id.tv)
            tvNoMore.text = getString(R.string.no_more_photo)
            mAdapter.removeAllFooterView()
            mAdapter.addFooterView(bottomView) // 显示已经没有更多数据了
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed result with data is handled; a cancelled picker leaves the list
        // unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (data != null) {
                    when (requestCode) {
                        REQUEST_PIC -> {
                            // Only the first pick is used, as the gallery was opened for one
                            // picture.
                            val media = PictureSelector.obtainMultipleResult(data)[0]
                            // Path is taken from the first non-null of androidQToPath,
                            // compressPath and path, and "" if all three are null.
                            var path = media.androidQToPath
                            if (path == null) {
                                path = media.compressPath
                            }
                            if (path == null) {
                                path = media.path
                            }

                            if (path == null) {
                                path = ""
                            }

                            // Placeholder is shown before upload begins, so the user sees the
                            // picture while it is sent.
                            addLocalItem(path)
                            mCurrentUploadModel = CurrentUploadModel().apply {
                                local = path
                            }
                            uploadPic(path)
                        }
                    }
                }
            }
        }
    }

    /**
     * Upload callbacks drive the rest of the flow: a non-empty key leads to commit, an error
     * removes the placeholder.
     */
    private fun uploadPic(path: String) {
        QiniuOssManager.upload(path, object : SimpleOnFileUploadListener() {
            override fun onProgress(currentSize: Long, totalSize: Long) {
                // 上传进度
                mIsUploadingVideo = true
            }

            override fun onSuccess(key: String) {
                // 上传成功
                mIsUploadingVideo = false
                // An empty key leaves the placeholder and pending model in place without
                // committing.
                if (key.isNotEmpty()) {
                    mCurrentUploadModel?.resourceUrl = key
                    commit()
                }
            }

            override fun onError() {
                mIsUploadingVideo = false
                toast(R.string.photo_upload_fail)
                removeUploadItem()
            }
        })
    }

    /**
     * Placeholder carries the local path as its cover image and isUpload true, which makes taps
     * ignore it and removeUploadItem find it.
     */
    private fun addLocalItem(path: String) {
        val localItem = PicOrVideoModel().apply {
            coverImgUrl = path
            isUpload = true
        }
        // Index 1 keeps the add tile at 0, so this relies on page one having already loaded for
        // TYPE_ME.
        mList.add(1, localItem)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Swaps the placeholder for the server's item at the same slot and clears the pending upload.
     */
    private fun addRealItem(item: PicOrVideoModel) {
        removeUploadItem()
        mList.add(1, item) // 添加真实数据
        mAdapter.notifyDataSetChanged()
        mCurrentUploadModel = null
    }

    /**
     * Removes only the first placeholder found.
     */
    private fun removeUploadItem() {
        mList.forEach {
            if (it.isUpload) {
                mList.remove(it)
                mAdapter.notifyDataSetChanged()
                // Returning right after the removal stops the forEach from going on over the list
                // it just changed.
                return
            }
        }
    }

    /**
     * Registers the uploaded picture as public (overt true) with resourceType 0, using the key
     * stored in mCurrentUploadModel.
     */
    private fun commit() {
        val map = HashMap<String, Any>().apply {
            put("resourceType", 0)
            put("overt", true)
            // Non-null here because commit runs only from onSuccess after the model was created in
            // onActivityResult.
            put("resourceUrl", mCurrentUploadModel!!.resourceUrl)
        }
        NetClient.api.uploadPicOrVideo(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this@AnchorPicListFragment)
            .subscribe(object : NetResponse<RestResult<PicOrVideoModel>>() {
                override fun success(data: RestResult<PicOrVideoModel>) {
                    if (data.isSuccess && data.data != null) {
                        // On success the placeholder is swapped for the server item. On a refused
                        // result the placeholder is removed from the list.
                        addRealItem(data.data!!)
                    } else {
                        toast(data.message)
                        removeUploadItem()
                        mCurrentUploadModel = null
                    }
                }

                // On network failure the placeholder is removed but mCurrentUploadModel keeps its
                // values until the next pick replaces it.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    removeUploadItem()
                }
            })
    }

    /**
     * Receives events posted on the default EventBus while registered between initView and
     * onDestroy.
     */
    @Subscribe
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            "like_video", "unlike_video" -> {
                // 点赞或取消点赞
                mList.forEach {
                    // Matches by the item id in string form against event.data; like adds one to
                    // likeNum and unlike takes one away.
                    if (it.id.toString() == event.data) { // 找到被点击更新的哪个
                        if (event.type == "like_video") {
                            it.likeNum++
                        } else if (event.type == "unlike_video") {
                            it.likeNum--
                        }
                        mAdapter.notifyDataSetChanged()
                        // Stops after the first match, so duplicate ids would only have one entry
                        // updated.
                        return
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the register in initView and stops events reaching a
        // destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Holds one pending upload; this class sets only local and resourceUrl.
     */
    data class CurrentUploadModel(
        var local: Any? = null,
        var resourceUrl: String = "",
        var coverImgUrl: String = "",
        var duration: String = ""
    )
}
