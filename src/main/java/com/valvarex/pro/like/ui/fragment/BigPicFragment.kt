/*
 * Shows one image full screen from a path passed in the arguments under "params", and loads it
 * only when the lazy base class calls lazyLoadData. Glide's callbacks toggle the progress bar and
 * the inherited mIsLoading and mHasLoaded flags. A tap on the image closes the hosting activity.
 */
package com.valvarex.pro.like.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.GlideUtils
import kotlinx.android.synthetic.main.fragment_big_pic.*

class BigPicFragment : BaseLazyFragmentX(){

    companion object {
        fun newInstance(path: String): BigPicFragment {
            return BigPicFragment().apply {
                arguments = Bundle().apply {
                    putString("params", path)
                }
            }
        }
    }

    override fun initData() {
    }

    override fun initView() {
        pv.setOnClickListener {
            activity?.finish()
        }
        pv.setOnLongClickListener {
            val list = mutableListOf("保存图片")
            // Returning true consumes the long press, so it does not also fire the click that
            // would finish the activity.
            true
        }
    }

    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_big_pic
    }

    override fun lazyLoadData() {

        // context!! requires the fragment to be attached when lazy loading runs; otherwise it
        // throws.
        GlideUtils.loadImg(context!!, arguments?.getString("params"), object : SimpleTarget<Bitmap>() {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                pb.visibility = View.VISIBLE
                mIsLoading = true
            }

            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                pv.setImageBitmap(bitmap)
                pb.visibility = View.GONE
                // mHasLoaded is set only here, so a failed load leaves it false.
                mHasLoaded = true
                mIsLoading = false
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                pb.visibility = View.GONE
                toast("图片加载失败")
                mIsLoading = false
            }
        })
    }
}
