/*
 * Shows a version update prompt filled from a VersionModel and starts the APK download. Tapping
 * update first checks write-external-storage permission and requests the storage group through
 * AndPermission if it is missing. It then checks the unknown-sources install permission. Only when
 * both pass does it show the progress dialog, delete any file at the target path, start
 * DownloadApkService and dismiss itself. Tapping "not now" dismisses the prompt and caches the
 * current time. Completion and installation are handled by UpdateProgressDialog, which listens for
 * the service's events.
 */
package com.valvarex.pro.like.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.meltenix.kwa.common.retrofit.CacheUtil;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.valvarex.pro.like.R;
import com.valvarex.pro.like.model.VersionModel;
import com.valvarex.pro.like.service.DownloadApkService;
import com.valvarex.pro.like.utils.DateUtil;
import com.valvarex.pro.like.utils.UpdateApkUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

/**
 * 版本更新
 */
public class UpdateApkDialog extends Dialog implements View.OnClickListener{

    TextView mTvNotUpdateNow;
    TextView mTvVersion;
    TextView mTvVersionInfo;
    Button mBtnUpdate;
    protected Activity mContext;
    private VersionModel mVersionModel;
    private UpdateProgressDialog updateProgressDialog;
    /**
     * Built as UpdateApkUtils.path plus "valvarex_<versionCode>.apk". For example, version code 12
     * gives path + "valvarex_12.apk", the same name UpdateProgressDialog rebuilds when it
     * installs.
     */
    private String fileString;//apk文件路径
    /**
     * Kept for the dialog's lifetime; each setInstallPermission call overwrites the Activity it
     * remembers.
     */
    private UnKnownPermissionHelper mUnKnownPermissionHelper = new UnKnownPermissionHelper();

    public UpdateApkDialog(@NonNull Activity context, VersionModel vm) {
        super(context, R.style.Dialog);
        mContext=context;
        setContentView(R.layout.dialog_update_version);
        mVersionModel = vm;

        mTvNotUpdateNow = (TextView) findViewById(R.id.tv_not_update_now);
        mTvVersion = (TextView) findViewById(com.zalvavik.pro.like.R.id.tv_version);
        mTvVersionInfo = (TextView) findViewById(R.id.tv_version_info);
        mBtnUpdate = (Button) findViewById(R.id.btn_update);

        // A mandatory update makes the dialog non-cancelable by both outside touch and the back
        // key, and the skip text is hidden below, so updating is the only way out.
        setCanceledOnTouchOutside(!mVersionModel.isMust());// 点击外部消失
        setCancelable(!mVersionModel.isMust());
        mBtnUpdate.setOnClickListener(this);
        mTvNotUpdateNow.setOnClickListener(this);

        if (mVersionModel != null) {
            fileString = UpdateApkUtils.path + String.format("valvarex_%s.apk", mVersionModel.getVersionCode());
        }

        // 初始化界面数据
        mTvVersion.setText("V"+mVersionModel.getVersionName());
        mTvVersionInfo.setText(mVersionModel.getUpdateContent());
        // 判断是否强制更新
        if (mVersionModel.isMust()) {
            mTvNotUpdateNow.setVisibility(View.GONE);
        } else {
            mTvNotUpdateNow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is stretched to the full screen width while the height keeps the value from the
        // window attributes; the transparent background lets the layout draw its own shape.
        window.setLayout(dm.widthPixels, window.getAttributes().height);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                // Storage permission is checked before install permission; if it is missing,
                // requestPermission re-enters doInstallApk once it is granted.
                if(checkDownPermission(mContext)){
                    doInstallApk();
                } else{
                    requestPermission();
                }
                break;
            case R.id.tv_not_update_now:
                dismiss();
                // Stores the skip moment as a "yyyy-MM-dd HH:mm:ss" string under
                // SP_APP_UPDATE_DELAY_TIME so it can be read back from the cache.
                CacheUtil.Companion.put("SP_APP_UPDATE_DELAY_TIME", DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss"));
                break;
            default:
                break;
        }
    }

    //安装应用
    private void doInstallApk(){
        // When unknown-source installs are not allowed, the helper shows its own dialog and
        // returns false, so nothing is downloaded and this prompt stays open for another tap.
        if (!mUnKnownPermissionHelper.setInstallPermission(mContext))
            return;
        // The progress dialog registers with EventBus in its constructor, so creating it before
        // the service starts means no early progress event is missed.
        showProgressDialog();

        // Clears any file left at the target path so the download writes to an empty location.
        if (FileUtils.isFileExists(fileString))
            FileUtils.delete(fileString);
        //开启service 开始下载
        DownloadApkService.startDownloadApkService(mVersionModel.getDownloadUrl(),mVersionModel.getVersionCode());

        dismiss();
    }

    /****
     * 显示升级提示进度条
     */
    private void showProgressDialog() {
        // Created once and reused; the isShowing check prevents showing it twice on repeated taps.
        if (updateProgressDialog == null) {
            updateProgressDialog = new UpdateProgressDialog(mContext,mVersionModel.getVersionCode());
        }
        if (!updateProgressDialog.isShowing()) {
            updateProgressDialog.show();
        }
    }


    /**
     * 动态权限申请
     */
    private void requestPermission() {
        // When AndPermission asks for a rationale, an AlertDialog names the first requested
        // permission and continues the request only on the positive button; the negative button
        // just closes the alert.
        AndPermission.with(mContext)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale((context, permissions, executor) -> new AlertDialog.Builder(context)
                        .setTitle("权限申请")
                        .setMessage("这里需要申请" + permissions.get(0))
                        .setPositiveButton("允许", (dialog, which) -> executor.execute())
                        .setNegativeButton("取消", null)
                        .create()
                        .show())
                .onGranted(permissions -> {
                    // On grant, doInstallApk runs directly, skipping the storage check but still
                    // going through the install-permission check.
                    doInstallApk();
                })
                .onDenied(permissions -> {

                    // For permanently denied permissions, the user is offered this app's details
                    // settings page; any other denial only shows a toast.
                    if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                        new AlertDialog.Builder(mContext)
                                .setTitle("权限获取失败")
                                .setMessage("没有权限该功能不能使用，是否进入应用设置中进行权限中设置!")
                                .setPositiveButton("好的", (dialog, which) -> {
                                    // 打开权限设置页
                                    Intent intent = new Intent();
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                                    mContext.startActivity(intent);
                                })
                                .setNegativeButton("取消", null)
                                .create()
                                .show();
                    }else{
                        ToastUtils.showShort("开启权限失败");
                    }
                })
                .start();
    }

    private boolean checkDownPermission(Context context) {
        // Only WRITE_EXTERNAL_STORAGE is tested, although the request asks for the whole storage
        // group.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
