/*
 * Shares content through the Umeng ShareAction to the chosen SHARE_MEDIA platform, in one of two
 * forms. share sends a web link with a title, a description and a thumbnail. shareBitmap sends a
 * single image. Both build the same kind of listener: a result shows a success toast and calls
 * complete(true), while a cancel or an error shows its own toast and calls complete(false).
 * onStart does nothing, so complete runs once for each outcome the SDK reports.
 */
package com.valvarex.pro.like.helper

import android.app.Activity
import android.graphics.Bitmap

import com.valvarex.pro.like.model.ShareInfo
import com.valvarex.pro.like.other.toast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

object ShareHelper {

    /**
     * 分享
     */
    fun share(activity: Activity, shareInfo: ShareInfo, complete: (isSuccess: Boolean) -> Unit) {
        // 分享Web内容
        val umwWeb = UMWeb(shareInfo.url)
        umwWeb.title = shareInfo.title
        umwWeb.description = shareInfo.content
        // 设置缩略图
        val umImage = if (shareInfo.imgUrl.isNullOrEmpty()) { UMImage(activity, shareInfo.localImgId) } else { UMImage(activity, shareInfo.imgUrl) }
        umwWeb.setThumb(umImage)

        // The toasts run before complete, so a caller sees the message first and then gets the
        // result.
        val shareListener = object : UMShareListener {
            override fun onResult(share_media: SHARE_MEDIA?) {
                "分享成功".toast()
                complete(true)
            }

            override fun onCancel(share_media: SHARE_MEDIA?) {
                "分享取消".toast()
                complete(false)
            }

            override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable) {
                "分享失败".toast()
                complete(false)
            }

            // Nothing happens when sharing starts. Only the end states call complete.
            override fun onStart(share_media: SHARE_MEDIA?) {
            }
        }

        // The platform comes from the ShareInfo itself, unlike shareBitmap, which takes it as a
        // parameter.
        ShareAction(activity)
                .setPlatform(shareInfo.shareMedia)
                .withMedia(umwWeb)
                .setCallback(shareListener)
                .share()
    }

    /**
     * 分享图片
     */
    fun shareBitmap(activity: Activity, shareMedia: SHARE_MEDIA, bitmap : Bitmap, complete: (isSuccess: Boolean) -> Unit) {
        // The bitmap is shared as-is, with no title, description or link.
        val image = UMImage(activity, bitmap)

        val shareListener = object : UMShareListener {
            override fun onResult(share_media: SHARE_MEDIA?) {
                "分享成功".toast()
                complete(true)
            }

            override fun onCancel(share_media: SHARE_MEDIA?) {
                "分享取消".toast()
                complete(false)
            }

            override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable) {
                "分享失败".toast()
                complete(false)
            }

            override fun onStart(share_media: SHARE_MEDIA?) {
            }
        }

        // The chain is the same as in share, but the media here is the image alone.
        ShareAction(activity)
                .setPlatform(shareMedia)
                .withMedia(image)
                .setCallback(shareListener)
                .share()
    }
}
