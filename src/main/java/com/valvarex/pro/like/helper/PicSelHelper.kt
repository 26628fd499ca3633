/*
 * Starts PictureSelector screens for picking images, avatars and videos. Each flow ends in
 * forResult, so the chosen media comes back to the caller's result callback under the given
 * request code. Every flow loads thumbnails through the Glide engine. All flows except the camera
 * one pick their host via getSelector, so callers may pass either an Activity or a Fragment.
 */
package com.valvarex.pro.like.helper

import android.app.Activity

import androidx.fragment.app.Fragment

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.valvarex.pro.like.utils.GlideEngine

object PicSelHelper {

    /**
     * 启动相机选择图片
     */
    @JvmOverloads
    fun selPicByCamera(activity: Activity?, selCount: Int = 1, requestCode: Int) {
        // With @JvmOverloads, Java callers also get a two-argument form that keeps selCount at 1.
        // Kotlin callers who skip selCount must name requestCode, because the default comes before
        // it.
        PictureSelector.create(activity).openCamera(PictureMimeType.ofImage())
                .isPreviewImage(false)
                .maxSelectNum(selCount)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(requestCode)
    }

    fun selPicByGallery(activity: Activity?, requestCode: Int) {
        // Shorthand for picking one image from the gallery, with no fragment and no camera entry
        // in the grid.
        selPicByGallery(activity, null, false, 1, requestCode)
    }

    /**
     * 从相册选择
     */
    fun selPicByGallery(activity: Activity?, fragment: Fragment?, showCamera: Boolean, maxNum: Int, requestCode: Int) {
        getSelector(activity, fragment).openGallery(PictureMimeType.ofImage())
                .isCamera(showCamera)
                .isPreviewImage(false)
                .isPreviewVideo(false)
                .maxSelectNum(maxNum)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(requestCode)
    }

    /**
     * 选中头像并裁剪
     */
    fun selAvatar(activity: Activity?, fragment: Fragment?, requestCode: Int) {
        // Opens the gallery with a camera entry and limits the pick to one image. It forces a 1:1
        // crop with rotation turned off and compresses the result, so the caller gets a single
        // square avatar.
        getSelector(activity, fragment).openGallery(PictureMimeType.ofImage())
                .isCamera(true)
                .isPreviewImage(false)
                .isCompress(true)
                .isEnableCrop(true)
                .withAspectRatio(1, 1)
                .rotateEnabled(false)
                .maxSelectNum(1)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(requestCode)
    }

    /**
     * activity不为空时使用activity，否则使用fragment
     */
    private fun getSelector(activity: Activity?, fragment: Fragment?): PictureSelector {
        // The Activity wins when both are given; the Fragment is used only when activity is null.
        return if (activity != null) PictureSelector.create(activity) else PictureSelector.create(fragment)
    }

    /**
     * 视频选择
     */
    fun selVideo(activity: Activity?, fragment: Fragment?, selCount: Int, requestCode: Int) {
        // Shows videos only, with a camera entry, and returns up to selCount compressed clips to
        // the host chosen by getSelector.
        getSelector(activity, fragment).openGallery(PictureMimeType.ofVideo())
                .isCamera(true)
                .isPreviewVideo(true)
                .isCompress(true)
                .isPreviewVideo(false)
                .compressQuality(70)
                .maxSelectNum(selCount)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(requestCode)
    }

}
