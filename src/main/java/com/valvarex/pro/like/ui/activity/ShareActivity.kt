/*
 * Shows a share sheet that sends either an invite link or a poster image to a chosen social
 * channel, or saves the poster to the gallery. onCreate sizes the QR code view first, then
 * initData reads the intent extras and builds the invite link. The QR code encodes that link.
 * Clicks then use the shared state set up by initData. Every share or close path finishes the
 * activity with the same slide-out animation pair.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.ShareHelper
import com.valvarex.pro.like.model.ShareInfo
import com.valvarex.pro.like.other.OtherUtil
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.ZxingUtil
import com.umeng.socialize.bean.SHARE_MEDIA

import java.io.File
import java.io.FileOutputStream

import kotlin.concurrent.thread

class ShareActivity : Activity() {

    /**
     * Set from the intent; chooses between sharing a snapshot of the poster view and sharing link
     * metadata.
     */
    private var mIsPosterShare = false
    private lateinit var mShareInfo: ShareInfo
    private var mInviteCode = ""
    private var mShareUrl = ""
    /**
     * Used both as the QR encoder size and as the on-screen width and height of the QR image view,
     * so the bitmap is shown unscaled.
     */
    private var mQrCodeWidth = 240

    /**
     * The first call builds url plus the invite code and caches it, e.g. url "u" and code "AB"
     * give "u?inviteCode=AB". Later calls return the cached value, so the code is not appended a
     * second time when initData and getShareInfo each read it.
     */
    private val shareUrl: String
        get() {
            if (mShareUrl.isEmpty()) {
                mShareUrl = mShareInfo.url + "?inviteCode=" + mInviteCode
            } else {
                if (!mShareUrl.contains("inviteCode")) {
                    // Not cached: only the returned link carries the invite code
                    return mShareInfo.url + "?inviteCode=" + mInviteCode
                }
            }
            return mShareUrl
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        initView()
        initData()
    }

    private fun initView() {
        // Posted so it runs after layout, when the poster's left, right, top and bottom are
        // measured; before that they would be zero.
        findViewById<ImageView>(R.id.iv_share_poster).post {
            val lParams = findViewById<ImageView>(R.id.iv_qrcode).layoutParams
            val marginParams = ViewGroup.MarginLayoutParams(lParams)
            // Places the QR code's top-left corner 70 px right of and 100 px below the poster's
            // centre. For a poster spanning left 0 to right 600 and top 200 to bottom 1000, the
            // margins are 300+0+70=370 and 400+200+100=700.
            marginParams.setMargins((findViewById<ImageView>(R.id.iv_share_poster).right - findViewById<ImageView>(R.id.iv_share_poster).left) / 2 + findViewById<ImageView>(R.id.iv_share_poster).left + 70,
                    (findViewById<ImageView>(R.id.iv_share_poster).bottom - findViewById<ImageView>(R.id.iv_share_poster).top) / 2 + findViewById<ImageView>(R.id.iv_share_poster).top + 100,
                    0, 0) //追加QRCode对应的layoutParams参数
            val layoutParams = RelativeLayout.LayoutParams(marginParams)
            layoutParams.height = mQrCodeWidth
            layoutParams.width = mQrCodeWidth
            findViewById<ImageView>(R.id.iv_qrcode).layoutParams = layoutParams //使设置好的布局参数应用到控件
        }

        initClick()
    }

    private fun initClick() {
        findViewById<RelativeLayout>(R.id.layout_out_area).setOnClickDelay {
            finish()
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
        }

        findViewById<LinearLayout>(R.id.btnWeChat).setOnClickDelay {
            shareContent(SHARE_MEDIA.WEIXIN)
        }

        findViewById<LinearLayout>(R.id.btnWeChatC).setOnClickDelay {
            shareContent(SHARE_MEDIA.WEIXIN_CIRCLE)
        }

        findViewById<LinearLayout>(R.id.layout_qq).setOnClickDelay {
            shareContent(SHARE_MEDIA.QQ)
        }

        // Copies mShareInfo.url, which initData has already replaced with the invite-bearing link.
        findViewById<LinearLayout>(R.id.layout_link).setOnClickDelay {
            OtherUtil.copyStr(mShareInfo.url)
            finish()
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
        }

        findViewById<TextView>(R.id.btnCancel).setOnClickDelay {
            finish()
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
        }

        findViewById<RelativeLayout>(R.id.layout_share_poster).setOnClickDelay {

        }

        findViewById<LinearLayout>(R.id.layout_download_poster).setOnClickDelay {
            //保存图片到相册
            thread {
                saveImageToGallery(screenshot(findViewById<View>(com.zalvavik.pro.like.R.id.layout_share_poster)!!))
            }

        }
    }

    fun saveImageToGallery(bitmap: Bitmap) {
        try {
            // 首先保存图片
            val state = Environment.getExternalStorageState()
            // Returns silently, with no toast, when external storage is not mounted.
            if (Environment.MEDIA_MOUNTED != state) {
                return
            }

            val appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absoluteFile
            if (!appDir.exists()) {
                appDir.mkdir()
            }
            // Millisecond timestamps give each saved poster its own name.
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val file = File(appDir, fileName)
            try {
                val fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
            } catch (t: Throwable) {
                t.printStackTrace()
                // A failed write returns before the media store insert and the toast, so the user
                // sees nothing.
                return
            }
            MediaStore.Images.Media.insertImage(application.contentResolver, file.absolutePath, fileName, null)
            // 最后通知图库更新
            application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            // Needed because this method is called from a worker thread, and toasts must be shown
            // on the UI thread.
            runOnUiThread { toast("海报保存成功") }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    private fun shareContent(shareMedia: SHARE_MEDIA) {
        // Both branches close the sheet only from the share callback, so the activity stays open
        // while sharing is in progress.
        if (mIsPosterShare) {
            val posterView = findViewById<View>(com.zalvavik.pro.like.R.id.layout_share_poster)
            ShareHelper.shareBitmap(this, shareMedia, screenshot(posterView!!)) {
                finish()
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
            }
        } else {
            ShareHelper.share(this, getShareInfo(shareMedia)) {
                finish()
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
            }
        }
    }

    /**
     * 截取自定义View为Bitmap
     */
    internal fun screenshot(view: View?): Bitmap {
        // A null view falls back to the launcher icon, so a bitmap is always returned.
        if (view == null) {
            return BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        } else {
            // The view must have a nonzero width and height, since createBitmap rejects zero
            // dimensions. The snapshot is taken at the view's current on-screen size.
            val bitmap = Bitmap.createBitmap(view.width, view.height,
                    Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap!!)
            view.draw(canvas)
            return bitmap
        }
    }

    private fun initData() {
        mIsPosterShare = intent.getBooleanExtra("KEY_POSTER_SHARE", false)
        // The share info and invite code extras are required. A missing share info fails the cast,
        // and a missing invite code fails the !! check, so onCreate throws either way.
        mShareInfo = intent.getSerializableExtra("KEY_SHARE_INFO") as ShareInfo
        mInviteCode = intent.getStringExtra("KEY_INVITE_CODE")!!
        // Must come before the QR encoding below, so the code carries the invite link and not the
        // bare url.
        mShareInfo.url = shareUrl //设置带设置邀请码的分享链接

        findViewById<RelativeLayout>(R.id.layout_share_poster).setGone(mIsPosterShare)
        findViewById<LinearLayout>(R.id.layout_download_poster).setGone(mIsPosterShare)
        // The link row gets the inverse flag of the two poster views, so link copying and the
        // poster actions are toggled as opposite groups.
        findViewById<LinearLayout>(R.id.layout_link).setGone(!mIsPosterShare)

        val bm = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        val bitmap = ZxingUtil.createQRCodeWithLogo(mShareInfo.url, mQrCodeWidth, bm, 1)
        findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(bitmap)
    }

    /**
     * Builds a fresh object for each channel and copies only the url, title and content from the
     * intent's share info.
     */
    private fun getShareInfo(channel: SHARE_MEDIA): ShareInfo {
        val shareInfo = ShareInfo(channel)

        shareInfo.url = shareUrl
        shareInfo.title = mShareInfo.title
        shareInfo.content = mShareInfo.content

        return shareInfo
    }
}
