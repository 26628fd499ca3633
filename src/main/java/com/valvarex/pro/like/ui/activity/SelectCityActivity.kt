/*
 * A city picker that loads the city list from the server, sorts it by pinyin and lets the user
 * filter it by typing. It keeps two lists: mAllCityList holds every loaded city, and mShowList is
 * the filtered copy that the adapter displays. A header row shows the current location city, and
 * tapping it copies that name into the search box, which runs the same filter. Tapping a city puts
 * the chosen CityModel in the result under "params", sets RESULT_OK and closes the page.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.CityModel
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.simple.SimpleTextWatcher
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_select_city.*

/**
 * Description: 设置居住城市
 */
class SelectCityActivity : BaseTitleActivity() {

    /**
     * 适配器
     */
    private lateinit var mAdapter: BaseQuickAdapter<CityModel, BaseViewHolder>

    /**
     * 展示数据
     */
    private val mShowList = ArrayList<CityModel>()

    /**
     * 所有城市
     */
    private val mAllCityList = ArrayList<CityModel>()

    override fun getContentId(): Int {
        return R.layout.activity_select_city
    }

    // The watcher runs on every edit, including programmatic setText calls such as the header
    // click. Filtering needs mAdapter, which initAdapter sets right after this.
    override fun initView() {
        et_content.addTextChangedListener(object : SimpleTextWatcher(){
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //搜索
                search(s.toString())
            }
        })
        initAdapter()
    }

    /**
     * 关键字搜索城市
     */
    private fun search(key:String) {
        // mShowList is rebuilt in place because the adapter was built on this same list object, so
        // it only needs notifyDataSetChanged afterwards.
        mShowList.clear()
        if (key.isEmpty()) {
            mShowList.addAll(mAllCityList)
        } else {
            for (model in mAllCityList) {
                // This is a case-sensitive substring match on the name. An empty key restores the
                // full list.
                if (model.name.contains(key)) mShowList.add(model)
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun initAdapter() {
        //初始化适配器
        mAdapter = object : BaseQuickAdapter<CityModel, BaseViewHolder>(R.layout.item_city, mShowList) {
            override fun convert(helper: BaseViewHolder, data: CityModel?) {
                // Adapter positions include the header rows, so the data index is adapterPosition
                // minus headerLayoutCount. For example, with one header, position 1 is the first
                // city.
                val headerLayoutCount = mAdapter.headerLayoutCount
                helper.setText(R.id.tv_city_name, data!!.name)
                // This reads pinyin[0], so every city needs a non-empty pinyin.
                helper.setText(R.id.tv_city_letter, data.pinyin[0].toString())
                if (helper.adapterPosition <= headerLayoutCount) {
                    //第一条
                    helper.setGone(R.id.tv_city_letter, true)
                } else {
                    val previous = mShowList[helper.adapterPosition - 1 - headerLayoutCount]
                    // The letter shows only when the first pinyin letter changes, which groups the
                    // list into letter sections. For example, with one header, position 3 compares
                    // against mShowList[1]. This works only because the list is sorted by pinyin.
                    helper.setGone(R.id.tv_city_letter, previous.pinyin[0] != data.pinyin[0])
                }
            }
        }
        //初始化HeadView
        val headView = layoutInflater.inflate(R.layout.layout_city_head, null)
        val tv = headView.findViewById<TextView>(R.id.tv_city_name)
        // The city name is read once, when the adapter is built. It is empty when there is no
        // location or no city.
        val cityName = SampleApplicationLike.mLocation?.city?:""
        tv.text = cityName
        tv.setOnClickListener {
            //把当前定位城市填入搜索框
            et_content.setText(cityName)
            // This puts the cursor after the inserted name.
            et_content.setSelection(et_content.text.toString().length)
        }
        mAdapter.addHeaderView(headView)
        // The model is read with adapter.getItem, so it comes from the currently filtered list.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            //选择了某个城市
            val model = adapter.getItem(position) as CityModel
            val intent = Intent()
            intent.putExtra("params", model)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        rv.adapter = mAdapter
    }

    /**
     * 设置空白内容提示文字
     */
    private fun setEmptyView() {
        // The hint text comes from the no_city string.
        val view=View.inflate(this,R.layout.empty_img_tv_match,null)
        //设置提示文字
        (view.findViewById<View>(com.zalvavik.pro.like.R.id.tv) as TextView).text = getString(R.string.no_city)
        mAdapter.emptyView = view
    }

    override fun initData() {
        loadCities()
    }

    private fun loadCities() {
        // The request is bound to this activity's lifecycle. A success flag with null or empty
        // data shows the server message instead of the list.
        NetClient.api.getCities()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<List<CityModel>>>(this) {
                override fun success(data: RestResult<List<CityModel>>) {
                    if (data.isSuccess && !data.data.isNullOrEmpty())
                        handleData(data.data!!)
                    else
                        toast(data.message)
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    private fun handleData(list: List<CityModel>) {
        mAllCityList.clear()
        mAllCityList.addAll(list)
        // Sorting by the full pinyin string keeps cities that share a first letter next to each
        // other, as the section letters in convert require.
        if (mAllCityList.size > 1) {
            //进行城市拼音排序
            mAllCityList.sortBy { it.pinyin }
        }
        mShowList.addAll(mAllCityList)
        if (mAllCityList.isEmpty()) setEmptyView()
        mAdapter.notifyDataSetChanged()
    }

}
