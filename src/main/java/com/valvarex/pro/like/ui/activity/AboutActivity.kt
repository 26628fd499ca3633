/*
 * Shows the about screen: a version label, links to the user and privacy protocols, an update
 * check and two log actions. initView fills the label and then wires every click. Tapping the icon
 * hands a log upload to ClickHelper.continuousClick. Tapping the version label shares the log file
 * through a system chooser, but only when log sharing is switched on.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.StrictMode

import androidx.core.content.FileProvider

import com.blankj.utilcode.util.AppUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.AppUpdateHelper
import com.valvarex.pro.like.helper.ClickHelper
import com.valvarex.pro.like.helper.ProtocolHelper
import com.valvarex.pro.like.helper.SaveLogHelper
import com.valvarex.pro.like.other.setOnClickDelay

import io.rong.imkit.RongIM

import kotlinx.android.synthetic.main.activity_about.*

import java.io.File

/**
 *关于
 */
class AboutActivity : BaseTitleActivity() {
    override fun getContentId(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        // Appends RongIM's current connection status in parentheses; if reading it throws, the
        // label falls back to just "v" plus the version name.
        try {
            tv_version.text = "v" + AppUtils.getAppVersionName() + " (" + RongIM.getInstance().currentConnectionStatus + ")"
        } catch (e: Throwable) {
            tv_version.text = "v" + AppUtils.getAppVersionName()
        }
        initClicks()
    }

    override fun initData() {
        
    }

    private fun initClicks() {
        iv_icon.setOnClickListener {
            ClickHelper.continuousClick {
                SaveLogHelper.uploadLog()
            }
        }

        tv_version.setOnClickDelay {
            // When log sharing is off, the tap does nothing.
            if (SampleApplicationLike.isOpenLogShare()) {
                shareLog()
            }
        }
        rl_user_protocol.setOnClickListener {
            ProtocolHelper.startProtocol(this@AboutActivity, ProtocolHelper.ProtocolType.USER)
        }
        rl_private_protocol.setOnClickListener {
            ProtocolHelper.startProtocol(this@AboutActivity, ProtocolHelper.ProtocolType.PRIVATE)
        }
        layout_update.setOnClickListener {
            AppUpdateHelper.checkNewVersion(this, true, true) {

            }
        }
    }

    private fun shareLog() {
        // Installs a VM policy built from a fresh builder, replacing the process-wide policy
        // before the share starts.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        val logPath = SaveLogHelper.getLogPath()
        val file = File(logPath)
        // The authority must match a FileProvider declared as packageName + ".fileprovider", or
        // getUriForFile throws.
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //Android 7.0及以上用FileProvider访问数据
            FileProvider.getUriForFile(applicationContext, packageName + ".fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // The wildcard type lets any app that accepts a stream be offered in the chooser.
        shareIntent.type = "*/*"
        startActivity(Intent.createChooser(shareIntent, "分享"))
    }
}
