/*
 * Collects a user's profile details (sex, height, weight, constellation, skill tags, city and
 * contact method) and submits them to the server together with real-name certification values.
 * initData preloads the constellation and contact-method lists through ConstantsHelper. The skill
 * tags and the city come back from separate activities through onActivityResult. commit checks
 * each field in a fixed order and builds a parameter map, then commitNet posts it and calls the
 * callback registered with setCommitSuccess when the server reports success. The certification id,
 * name and card number must be supplied through setInfo or newInstance before submitting;
 * otherwise they are sent as empty strings.
 */
package com.valvarex.pro.like.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import androidx.core.view.get
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.TagAdapter
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.ConstantsHelper
import com.valvarex.pro.like.helper.LocationHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.CityModel
import com.valvarex.pro.like.model.DictModel
import com.valvarex.pro.like.model.TagModel
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.activity.SelectCityActivity
import com.valvarex.pro.like.ui.activity.SelectTagsActivity
import com.valvarex.pro.like.ui.base.BaseFragmentX
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_cer_info.*

class CerInfoFragment : BaseFragmentX() {

    // Request codes let onActivityResult tell a city result from a tag result.
    internal val REQUEST_CITY = 1
    private val REQUEST_TAG = 2

    // Set only by a city result; commit will not submit while this is null.
    private var mCurrentCityModel: CityModel? = null
    // Stays null until the tag screen returns a result; it is sent back to that screen so the
    // current selection can be shown there.
    private var mCurrentTagList: ArrayList<TagModel>? = null

    // These three values are not entered in this form; they come from setInfo and are sent
    // unchanged.
    private var mCertifyId: String = ""//实名认证id
    private var mCardId: String = ""//身份证号码
    private var mRealName: String = ""//真实姓名

    // Filled by getConstellation; the picker's selected index reads from this list.
    private val mConstellationList = ArrayList<String>()//星座list
    private val mCallWayList = ArrayList<DictModel>()

    // Defaults to a no-op, so a successful submit does nothing further unless setCommitSuccess was
    // called.
    private var complete: ((Boolean) -> Unit) = {}

    override fun initView() {
        initClicks()
    }

    private fun initClicks() {
        tv_sel_sex.setOnClickDelay {
            showSelSexPicker()
        }
        tv_sel_constellation.setOnClickDelay {
            // If the preload from initData has not arrived yet, fetch again with show set so the
            // picker opens once the data is in.
            if (mConstellationList.isEmpty()) {
                getConstellation(true)
            } else {
                showSelConstellationPicker()
            }
        }
        layout_skill_tag.setOnClickDelay {
            startTagSel()
        }
        tv_sel_city.setOnClickDelay {
            LocationHelper(this@CerInfoFragment)
                .locate({
                    // The city screen opens only when the locate callback passes false.
                    if (!it) {
                        val intent = Intent(context,
                            SelectCityActivity::class.java)
                        startActivityForResult(intent, REQUEST_CITY)
                        hideKeyboard()
                    }
                })
        }
        btn_confirm.setOnClickDelay {
            commit()
        }
    }

    private fun startTagSel() {
        val intent = Intent(context,
            SelectTagsActivity::class.java)
        intent.putExtra("params", mCurrentTagList)
        startActivityForResult(intent, REQUEST_TAG)
        hideKeyboard()
    }

    //选择性别
    private fun showSelSexPicker() {
        // commit compares the chosen text against the male string to encode sex, so the options
        // must stay the same resource strings.
        val options1Items = arrayListOf(getString(R.string.male), getString(R.string.female))
        val pvOptions = OptionsPickerBuilder(
            context,
            OnOptionsSelectListener { options1, option2, options3, v -> tv_sel_sex.text = options1Items.get(options1) }
        )
            .setCancelColor(getResColor(R.color.grey))
            .setSubmitColor(getResColor(R.color.colorPrimary))
            .build<Any>()
        pvOptions.setPicker(options1Items as List<Nothing>)
        pvOptions.show()
        hideKeyboard()
    }

    //选择星座
    private fun showSelConstellationPicker() {
        val pvOptions = OptionsPickerBuilder(
            context,
            OnOptionsSelectListener { options1, option2, options3, v ->
                tv_sel_constellation.text = mConstellationList.get(options1)
            }
        )
            .setCancelColor(getResColor(R.color.grey))
            .setSubmitColor(getResColor(R.color.colorPrimary))
            .build<Any>()
        pvOptions.setPicker(mConstellationList as List<Nothing>)
        pvOptions.show()
        hideKeyboard()
    }

    //传入实名认证信息
    fun setInfo(certifyId: String, realName: String, cardId: String) {
        this.mCertifyId = certifyId
        this.mRealName = realName
        this.mCardId = cardId
    }

    override fun initData() {
        getConstellation()
        getCallWay()
    }

    // show defaults to false, so initData only preloads the list without opening the picker.
    private fun getConstellation(show: Boolean = false) {
        ConstantsHelper.getConstellation {
            with(mConstellationList) {
                // Clearing before addAll makes a repeat fetch replace the entries instead of
                // appending duplicates.
                clear()
                addAll(it)
            }
            if (show) {
                showSelConstellationPicker()
            }
        }
    }

    private fun getCallWay() {
        ConstantsHelper.getCallWay {
            with(mCallWayList) {
                clear()
                addAll(it)
            }
            // Radio buttons are built only after the list arrives, so rg_callway is empty until
            // then.
            addCallWay()
        }
    }

    //添加联系方式radiobutton
    private fun addCallWay() {
        // Each button keeps its DictModel in tag so getCalWay can read the code back; the first
        // button is then checked so there is a default choice.
        for (model in mCallWayList) {
            val rb = layoutInflater.inflate(
                R.layout.item_cb_callway,
                null
            ) as RadioButton
            rb.text = model.showName
            rb.tag = model
            rg_callway.addView(rb)
        }
        if (rg_callway.childCount > 0) {
            (rg_callway.get(0) as RadioButton).isChecked = true
        }
    }

    // Returns the model stored on the checked button, or null when rg_callway has no buttons or
    // none is checked.
    private fun getCalWay(): DictModel? {
        val count = rg_callway.childCount
        for (i in 0 until count) {
            val rb = rg_callway.get(i) as RadioButton
            if (rb.isChecked) {
                return rb.tag as DictModel
            }
        }
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, or results without data, are ignored and the previous selection
        // stays.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_TAG) {
                val serializable = data.getSerializableExtra("params")
                if (serializable != null) {
                    // The whole selection is replaced by the list returned under the same "params"
                    // key it was sent with.
                    mCurrentTagList = serializable as ArrayList<TagModel>
                    refreshTagTv()
                }
            } else if (requestCode == REQUEST_CITY) {
                val serializable = data.getSerializableExtra("params")
                // A city result that is not a CityModel is ignored.
                if (serializable != null && serializable is CityModel) {
                    mCurrentCityModel = serializable
                    tv_sel_city.text = serializable.name
                }
            }
        }
    }

    // Switches between tv_skill_tag and rv_skill_tag depending on whether a selection exists;
    // tapping any tag reopens the tag screen with the current list.
    private fun refreshTagTv() {
        if (mCurrentTagList != null) {
            tv_skill_tag.setGone(false)
            rv_skill_tag.setGone(true)
            val tagAdapter =
                TagAdapter(
                    mCurrentTagList!!
                )
            tagAdapter.setOnItemClickListener { adapter, view, position ->
                startTagSel()
            }
            rv_skill_tag.adapter = tagAdapter
        } else {
            tv_skill_tag.setGone(true)
            rv_skill_tag.setGone(false)
        }
    }

    //获取所有标签,id或名称
    private fun getTagStrOrIds(isId: Boolean = false): String {
        // Joins ids or labels with commas and drops the trailing comma; for example, ids 3 and 7
        // give "3,7", and no tags give "".
        val sb = StringBuilder()
        if (mCurrentTagList != null) {
            for (model in mCurrentTagList!!) {
                sb.append(if (isId) model.id else model.label)
                    .append(",")
            }
        }
        return (if (sb.endsWith(","))
            sb.substring(0, sb.length - 1)
        else
            sb.toString()).toString()
    }

    // Fields are checked in order; at the first empty one its hint is toasted and nothing is sent,
    // so later fields are not checked.
    private fun commit() {
        val map = HashMap<String, Any>()
        //性别
        val sex = tv_sel_sex.text.toString()
        if (sex.isEmpty()) {
            tv_sel_sex.hint.toast()
            return
        }
        // The male string maps to 0 and any other text to 1; for example, choosing the female
        // option gives 1.
        map["sex"] = if (sex != getString(R.string.male)) 1 else 0
        //身高
        val height = et_info_height.text.toString()
        if (height.isEmpty()) {
            et_info_height.hint.toast()
            return
        }
        // Height and weight are sent as raw text and are only checked for being non-empty.
        map["height"] = height
        //体重
        val weight = et_info_weight.text.toString()
        if (weight.isEmpty()) {
            et_info_weight.hint.toast()
            return
        }
        map["weight"] = weight
        //星座
        val constellation = tv_sel_constellation.text.toString()
        if (constellation.isEmpty()) {
            tv_sel_constellation.hint.toast()
            return
        }
        map["constellation"] = constellation
        //标签id
        if (mCurrentTagList == null || mCurrentTagList!!.isEmpty()) {
            tv_skill_tag.hint.toast()
            return
        }
        map["tagIds"] = getTagStrOrIds(true)
        if (mCurrentCityModel == null) {
            tv_sel_city.hint.toast()
            return
        }
        map["cityId"] = mCurrentCityModel!!.id
        map["certifyId"] = mCertifyId
        map["idCard"] = mCardId
        map["realName"] = mRealName
        val callWay = getCalWay()
        if (callWay == null) {
            // Reached when there are no contact-method buttons, for example before getCallWay has
            // returned.
            R.string.pls_sel_callway.toast()
            return
        }
        map["connectModeDictCode"] = callWay.code
        // Each coordinate falls back to an empty string when SampleApplicationLike holds no
        // location.
        map["latitude"] = SampleApplicationLike.mLocation?.latitude ?: ""
        map["longitude"] = SampleApplicationLike.mLocation?.longitude ?: ""

        commitNet(map)
    }

    private fun commitNet(map: HashMap<String, Any>) {
        // bindToLifecycle ties the request to this fragment's lifecycle.
        NetClient.api.setAnchorInfoBehind(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(activity) {
                override fun success(data: RestResult<Any>) {
                    // On a server-side rejection the message is toasted and the form stays as it
                    // is; complete is only ever called with true.
                    if (data.isSuccess) {
                        complete(true)
                    } else {
                        data.message.toast()
                    }
                }

                // Request failures show the error model's message and do not call complete.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }
            })
    }

    // Register this before the user submits; otherwise the default no-op runs on success.
    fun setCommitSuccess(complete: (Boolean) -> Unit) {
        this.complete = complete
    }

    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_cer_info
    }

    companion object {
        @JvmStatic
        fun newInstance(certifyId: String, cardId: String): CerInfoFragment {
            val fragment = CerInfoFragment()
            val args = Bundle()
            // The argument Bundle stays empty; the values go into fields through setInfo, with
            // realName set to an empty string.
            fragment.arguments = args
            fragment.setInfo(certifyId, "", cardId)
            return fragment
        }
    }
}
