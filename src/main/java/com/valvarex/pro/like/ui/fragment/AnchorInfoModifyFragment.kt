/*
 * Lets an anchor view their own profile and edit it one field at a time. The profile is loaded
 * once through lazyLoadData and bound into the views. Every editor (an inline field, a picker, a
 * radio group or a child activity started for a result) clears the shared mMap, puts one key into
 * it and calls update, which posts the map to updateAnchorInfo. The complete callback of update
 * gets true only when the server reports success, and most editors wait for that before copying
 * the new value into mAnchorModel and the views. Child activities return their value under the
 * "params" extra, and onActivityResult tells them apart by request code.
 */
package com.valvarex.pro.like.ui.fragment

import android.app.Activity
import android.content.Intent
import android.widget.RadioButton
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.TagAdapter
import com.valvarex.pro.like.adapter.UserCommentAdapter
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.helper.ConstantsHelper
import com.valvarex.pro.like.helper.ImUserHelper
import com.valvarex.pro.like.helper.LocationHelper
import com.valvarex.pro.like.helper.PicSelHelper
import com.valvarex.pro.like.helper.UploadHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.LoadingDialog
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.AnchorInfoModel
import com.valvarex.pro.like.model.CityModel
import com.valvarex.pro.like.model.DictModel
import com.valvarex.pro.like.model.TagModel
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.ui.activity.ModifyIntroActivity
import com.valvarex.pro.like.ui.activity.ModifyNickNameActivity
import com.valvarex.pro.like.ui.activity.ModifySignActivity
import com.valvarex.pro.like.ui.activity.SelectCityActivity
import com.valvarex.pro.like.ui.activity.SelectTagsActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_anchor_info_modify.*
import java.io.Serializable
import java.util.ArrayList

/**
 *@description: 主播修改信息
 */
class AnchorInfoModifyFragment : BaseLazyFragmentX() {


    /**
     * Request codes that route results in onActivityResult; each child screen has its own code so
     * one result handler can tell the returns apart.
     */
    private val REQUEST_CITY = 1
    private val REQUEST_TAG = 2
    private val REQUEST_SIGN = 3
    private val REQUEST_INTRODUCE = 4
    private val REQUEST_NICKNAME = 5
    private val REQUEST_AVATAR = 6

    /**
     * Request body shared by all editors and sent whole by update; each editor clears it first, so
     * a request carries only the field being changed, e.g. {"height": "170"}.
     */
    val mMap = hashMapOf<String, Any>()

    /**
     * Profile returned by loadAnchorInfo; it is null until that call succeeds, so editors that
     * read it fall back to empty text and success callbacks skip changing it.
     */
    private var mAnchorModel: AnchorInfoModel? = null
    /**
     * Refilled from ConstantsHelper on each tap just before the picker opens; the picker's
     * selected index points into this list.
     */
    private val mConstellationList = arrayListOf<String>()
    /**
     * Call-way dictionary entries, one radio button each, matched to the profile's connectMode by
     * code.
     */
    private val mCallWayList = arrayListOf<DictModel>()

    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_anchor_info_modify
    }

    override fun initData() {
    }

    override fun initView() {

        // Height is saved when the field loses focus and is not empty; the save result is ignored,
        // so the typed text stays whether or not it succeeded.
        et_info_height.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (et_info_height.text.isNotEmpty()) {
                    mMap.clear()
                    mMap["height"] = et_info_height.text.toString()
                    update{}
                }
            }
        }
        // 体重清除焦点
        et_info_weight.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (et_info_weight.text.isNotEmpty()) {
                    mMap.clear()
                    mMap["weight"] = et_info_weight.text.toString()
                    update{}
                }
            }
        }

        tv_sel_constellation.setOnClickDelay {
            ConstantsHelper.getConstellation {
                mConstellationList.clear()
                mConstellationList.addAll(it)
                showSelConstellationPicker()
            }
        }

        // 选择城市
        tv_sel_city.setOnClickDelay {
            // The city screen opens only when the locate callback passes false; on true nothing is
            // opened here.
            LocationHelper(this).locate {
                if (!it) {
                    val intent = Intent(context, SelectCityActivity::class.java)
                    startActivityForResult(intent, REQUEST_CITY)
                    hideKeyboard()
                }
            }
        }

        // 选择标签
        layout_skill_tag.setOnClickDelay {
            startTagSel()
        }
        // 个性签名
        layout_sign.setOnClickDelay {
            val intent = Intent(context, ModifySignActivity::class.java)
            intent.putExtra("params", mAnchorModel?.signature ?: "")
            startActivityForResult(intent, REQUEST_SIGN)
            hideKeyboard()
        }
        // 个人介绍
        layout_introduce.setOnClickDelay {
            val intent = Intent(context, ModifyIntroActivity::class.java)
            intent.putExtra("params", mAnchorModel?.synopsis ?: "")
            startActivityForResult(intent, REQUEST_INTRODUCE)
            hideKeyboard()
        }

        // 昵称
        layout_nickname.setOnClickDelay {
            val intent = Intent(context, ModifyNickNameActivity::class.java)
            intent.putExtra("params", mAnchorModel?.nickName ?: "")
            startActivityForResult(intent, REQUEST_NICKNAME)
            hideKeyboard()
        }
        // 头像
        layout_avatar.setOnClickDelay {
            // The picked image comes back to onActivityResult under REQUEST_AVATAR.
            PicSelHelper.selAvatar(null, this, REQUEST_AVATAR)
        }

        initClicks()
    }

    /**
     * Opens the tag selector with the current tags under "params"; it is reached both from the tag
     * row and from taps on single tags in refreshTagTv.
     */
    private fun startTagSel() {
        val intent = Intent(context, SelectTagsActivity::class.java)
        // Before the profile loads, or with no tags, selection starts from an empty list.
        intent.putExtra("params", mAnchorModel?.tags as Serializable?)
        startActivityForResult(intent, REQUEST_TAG)
        hideKeyboard()
    }

    private fun initClicks() {
    }

    /**
     * Starts the profile load; bindData runs and mHasLoaded is set only on its success path.
     */
    override fun lazyLoadData() {
        loadAnchorInfo()
    }

    private fun loadAnchorInfo() {
        NetClient.api.getAnchorUserInfo()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<AnchorInfoModel>>(activity) {
                override fun success(data: RestResult<AnchorInfoModel>) {
                    if (data.isSuccess && data.data != null) {
                        bindData(data.data!!)
                        // Set only after a successful, non-null payload is bound; an error payload
                        // or a failed request just shows a toast.
                        mHasLoaded = true
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    private fun bindData(data: AnchorInfoModel) {
        mAnchorModel = data
        et_info_height.setText("${data.height}")
        // Weight is shown with one decimal place in the default locale's number format, e.g. 55.0
        // as "55.0".
        et_info_weight.setText(String.format("%.1f", data.weight))
        tv_sel_constellation.text = data.constellation
        data.city?.let {
            tv_sel_city.text = it.name
        }
        // 标签
        refreshTagTv()
        // 最后的登陆时间
        tv_last_login_time.text = data.lastLoginTime
        // 个人签名
        tv_sign.text = data.signature ?: ""
        // 个人介绍
        tv_introduction.text = data.synopsis ?: ""
        // 头像
        iv_avatar.loadAvatar(data.avatar)
        // 昵称
        tv_sel_nickname.text = data.nickName

        // 联系方式
        ConstantsHelper.getCallWay {
            mCallWayList.clear()
            mCallWayList.addAll(it)
            // The radio group is built from the dictionary returned here and preselected from the
            // stored connectMode.
            addCallWay()
        }

        // A null review list is replaced with an empty one before the adapter copies it, so the
        // adapter shows the empty view instead.
        if (data.anchorEvaluateVos == null) {
            data.anchorEvaluateVos = arrayListOf()
        }
        // 用户评价
        val adapter = UserCommentAdapter(data.anchorEvaluateVos.toMutableList())
        // The adapter shows this view when there are no reviews, with the no-user-comment text.
        val emptyView = layoutInflater.inflate(R.layout.empty_tv_wrap, null)
        emptyView.findViewById<TextView>(com.zalvavik.pro.like.R.id.tv).text =
            getString(R.string.no_user_comment)
        adapter.setEmptyView(emptyView)
        rv_user_comment.adapter = adapter
    }

    /**
     * Switches between the placeholder text and the tag list. A non-empty tags list gets a fresh
     * TagAdapter whose item taps reopen the tag selector. A null or empty list flips both views
     * the other way.
     */
    private fun refreshTagTv() {
        if (!mAnchorModel?.tags.isNullOrEmpty()) {
            tv_skill_tag.setGone(false)
            rv_skill_tag.setGone(true)
            rv_skill_tag.adapter =
                TagAdapter(mAnchorModel?.tags!!).apply {
                    this.setOnItemClickListener { _, _, _ ->   startTagSel()}
                }
        } else {
            tv_skill_tag.setGone(true)
            rv_skill_tag.setGone(false)
        }
    }

    // 添加联系方式
    private fun addCallWay() {
        // Adds one radio button per entry to rg_callway, stores the entry in the button's tag, and
        // checks the button whose code equals the profile's connectMode code.
        mCallWayList.forEach {
            val radioButton = layoutInflater.inflate(
                R.layout.item_cb_callway,
                null
            ) as RadioButton
            radioButton.text = it.showName
            radioButton.tag = it
            // Checking a button replaces mMap with connectModeDictCode and saves it; the result is
            // not used.
            radioButton.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    mMap.clear();
                    mMap["connectModeDictCode"] = it.code
                    update() {}
                }
            }
            rg_callway.addView(radioButton)
            // The listener is attached before this line, so checking the current mode here also
            // fires it and sends an update with that same code.
            radioButton.isChecked = it.code == (mAnchorModel?.connectMode?.code)
        }
    }

    /**
     * Opens a one-column picker over mConstellationList. Confirming clears mMap and sends the
     * chosen name as constellation. The name is written into tv_sel_constellation only after the
     * save succeeds.
     */
    fun showSelConstellationPicker() {
        OptionsPickerBuilder(
            context,
            OnOptionsSelectListener { options1, _, _, _ ->
                mMap.clear();
                // options1 is the index in the only column, e.g. 2 picks the third name in
                // mConstellationList.
                val constellation: String = mConstellationList[options1];
                mMap["constellation"] =
                    constellation;

                update {
                    if (it) {
                        tv_sel_constellation.text = constellation
                    }
                }
            })
            .setCancelColor(getResColor(R.color.nine))
            .setSubmitColor(getResColor(R.color.colorPrimary))
            .build<String?>().run {
                this.setPicker(mConstellationList)
                this.show()
            }
        hideKeyboard()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For every request code, cancelled screens and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_TAG) {
                // 标签
                val tags = data.getSerializableExtra("params");
                if (tags != null) {
                    // The selector returns its choice as an ArrayList of TagModel under "params";
                    // the ids are sent as one comma-joined string.
                    val tagsList = tags as ArrayList<TagModel>
                    mMap.clear()
                    mMap["tagIds"] = getTagIds(tagsList)
                    update {
                        if (it) {
                            mAnchorModel?.tags = tagsList
                            refreshTagTv()
                        }
                    }
                }
            } else if (requestCode == REQUEST_CITY) {

                // 城市
                val model = data.getSerializableExtra("params")
                // Only a CityModel result is accepted; anything else under "params" is dropped
                // without a request.
                if (model != null && model is CityModel){
                    mMap.clear()
                    mMap["cityId"] = model.id
                    update {
                        if (it){
                            // The stored city is changed only when mAnchorModel already has a city
                            // object; the label is updated either way once the save succeeds.
                            mAnchorModel?.city?.city = model.name
                            mAnchorModel?.city?.id = model.id
                            tv_sel_city.text = model.name
                        }
                    }
                }
            } else if (requestCode == REQUEST_SIGN) {
                // 签名
                val sign = data.getStringExtra("params")
                mMap.clear();
                // A missing extra is saved as an empty string; the introduction and nickname
                // branches below do the same.
                mMap["signature"] = sign ?: "";
                update {
                    if (it) {
                        mAnchorModel?.run {
                            this.signature = sign ?: ""
                        }
                        tv_sign.text = sign
                    }
                }
            } else if (requestCode == REQUEST_INTRODUCE) {
                // 个人介绍
                val intro = data.getStringExtra("params")
                mMap.clear();
                mMap["synopsis"] = intro ?: "";
                update {
                    if (it) {
                        mAnchorModel?.run {
                            this.synopsis = intro ?: ""
                        }
                        tv_introduction.text = intro
                    }
                }
            } else if (requestCode == REQUEST_NICKNAME) {
                // 昵称
                val nickname = data.getStringExtra("params")
                mMap.clear();
                mMap["nickName"] = nickname ?: "";
                update {
                    if (it) {
                        mAnchorModel?.run {
                            this.nickName = nickname ?: ""
                        }
                        tv_sel_nickname.text = nickname
                    }
                }
            } else if (requestCode == REQUEST_AVATAR) {
                // 头像
                val medias = PictureSelector.obtainMultipleResult(data)
                // Uses the first picked item and the first non-null of its compressed path,
                // androidQToPath and original path, falling back to "".
                val path = (medias[0] as LocalMedia).run {
                    this.compressPath
                        ?: this.androidQToPath
                        ?: this.path
                        ?: ""
                }
                // The dialog covers only the upload: it is cancelled when the upload callback
                // returns, whether or not the upload succeeded, and before the follow-up update
                // completes.
                LoadingDialog.show(context!!)
                UploadHelper.upload(path) { success, url ->
                    if (success && !url.isNullOrEmpty()) {
                        mMap.clear()
                        mMap["avatar"] = url
                        update {
                            if (it) {

                                mAnchorModel?.run {
                                    this.avatar = url
                                }
                                // The view shows the local file rather than the uploaded URL,
                                // which is kept only in mAnchorModel.
                                iv_avatar.loadAvatar(path)
                            }
                        }
                    }
                    LoadingDialog.cancel()
                }
            }
        }
    }

    /**
     * Joins tag ids with commas and trims the trailing one, e.g. ids 3 and 7 give "3,7"; an empty
     * list gives "".
     */
    private fun getTagIds(tags: List<TagModel>): String {
        val sb = StringBuilder()
        tags.forEach {
            sb.append(it.id).append(",")
        }
        return if (sb.endsWith(",")) sb.substring(0, sb.length - 1) else sb.toString()
    }

    /**
     * Posts the current mMap to updateAnchorInfo, bound to this fragment's lifecycle, and reports
     * the outcome through complete before any toast.
     */
    fun update(complete: (Boolean) -> Unit) {
        NetClient.api.updateAnchorInfo(mMap)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>() {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        complete(true)
                        // After a successful save, asks ImUserHelper to refresh this user's entry;
                        // the id text is "null" when the profile or its userId is missing.
                        ImUserHelper.refreshUser(
                            arrayListOf(
                                mAnchorModel?.userId?.toString() ?: "null"
                            )
                        ) {}
                    } else {
                        complete(false)
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    complete(false)
                    toast(errorModel.message)
                }
            })
    }
}
