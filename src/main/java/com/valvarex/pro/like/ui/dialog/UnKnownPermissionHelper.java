/*
 * Checks whether the app may install packages from unknown sources. On API 26 and above, when it
 * may not, it shows a confirm dialog whose confirm button opens the system page where the user can
 * allow this for the app. The Activity passed to setInstallPermission is stored and reused when
 * that settings page is launched.
 */
package com.valvarex.pro.like.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.valvarex.pro.like.R;

/*****
解决安卓8.0安装应用出现"安装未知来源应用"情况
调用setInstallPermission（Activity mContext）
*****/

public class UnKnownPermissionHelper {
    private Activity mContext;

    public Boolean setInstallPermission(Activity mContext) {
        this.mContext = mContext;
        if (Build.VERSION.SDK_INT >= 26 && !mContext.getPackageManager().canRequestPackageInstalls()) {
            final CommonDialog mSettingsDialog = new CommonDialog(mContext).setValue(R.string.request_premission,R.string.no_open_premission,R.string.cancel,R.string.confirm);
            mSettingsDialog.setListener(new CommonDialog.Companion.IFinishListener() {
                @Override
                public void sure() {
                    toInstallPermissionSettingIntent();
                }
                @Override
                public void cancel() {

                }
            });
            mSettingsDialog.show();
            // Returns false as soon as the dialog is shown, without waiting for the user's choice,
            // so the caller must stop and let the user tap again after granting. Below API 26 the
            // check is skipped and true is returned.
            return false;
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void toInstallPermissionSettingIntent() {
        Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // The Activity receives the result in its own onActivityResult with request code 1;
        // nothing here waits for it.
        mContext.startActivityForResult(intent, 1);
    }
}
