/*
 * A non-cancelable dialog that shows download progress for the APK of the given version, driven
 * entirely by EventBus messages. It registers on construction and unregisters in dismiss, so it
 * listens only between creation and dismissal. "update_progress" moves the bar and a percentage
 * label that tracks the bar's fill. "update_finish" closes the dialog, rebroadcasts a sticky
 * finish event and starts installing the downloaded file. "net_work_error" shows a toast, closes
 * the dialog and rebroadcasts the error as sticky.
 */
package com.valvarex.pro.like.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.meltenix.kwa.common.util.EventBusUtil;
import app.meltenix.kwa.common.util.MessageEvent;

import com.blankj.utilcode.util.ToastUtils;
import com.valvarex.pro.like.R;
import com.valvarex.pro.like.utils.UpdateApkUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
下载更新进度
***/
public class UpdateProgressDialog extends Dialog {
    final String TAG= "down";
    /**
     * Counts progress events and drives the cycling one-two-three dot animation.
     */
    private int time = 0;
    private String version;
    TextView tvPoint1,tvPoint2,tvPoint3,tvProgress;
    ProgressBar mProgressBar;
    protected Activity mContext;

    public UpdateProgressDialog(@NonNull Activity context, String version) {
        super( context, R.style.Dialog);
        this.version = version;
        mContext = context;
        setCanceledOnTouchOutside(false);// 点击外部不消失
        setCancelable(false);
        setContentView(R.layout.dialog_update_progress);

        // Registering here rather than in onStart lets events arrive even before show is called.
        EventBusUtil.register(this);

        tvPoint1 = (TextView) findViewById(R.id.tv_point1);
        tvPoint2 = (TextView) findViewById(R.id.tv_point2);
        tvPoint3 = (TextView) findViewById(R.id.tv_point3);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        mProgressBar = (ProgressBar) findViewById(R.id.down_progress);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.setLayout(dm.widthPixels, window.getAttributes().height);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commEventHandler(MessageEvent event) {
        switch (event.getType()) {
            case "update_progress":
                // The event data is unboxed as an int and treated as a 0–100 percentage by both
                // the bar and the label position.
                int progress = (int) event.getData();
                Log.i(TAG,"dialog progress: "+progress);
                mProgressBar.setProgress(progress);
                updateText(progress);
                break;
            case "update_finish":
                setCancelable(true);
                dismiss();
                // Sticky, so subscribers that register after this point still receive the finish
                // event.
                EventBusUtil.sendStickyEvent(new MessageEvent("update_finish",""));
                // Rebuilds the same file name UpdateApkDialog used, so version must be the version
                // code passed there.
                String path = UpdateApkUtils.path + String.format("valvarex_%s.apk",  version);
                UpdateApkUtils.installApk(mContext,new File(path));
                break;
            case "net_work_error":
                ToastUtils.showShort(R.string.network_error);
                UpdateProgressDialog.this.dismiss();
                EventBusUtil.sendStickyEvent(new MessageEvent("net_work_error", ""));
                break;

        }
    }

    private void updateText(int progress) {
        // Events 0, 1 and 2 show one, two and three dots, then the pattern repeats.
        if (time % 3 == 0) {
            tvPoint1.setVisibility(View.VISIBLE);
            tvPoint2.setVisibility(View.INVISIBLE);
            tvPoint3.setVisibility(View.INVISIBLE);
        } else if (time % 3 == 1) {
            tvPoint1.setVisibility(View.VISIBLE);
            tvPoint2.setVisibility(View.VISIBLE);
            tvPoint3.setVisibility(View.INVISIBLE);
        } else {
            tvPoint1.setVisibility(View.VISIBLE);
            tvPoint2.setVisibility(View.VISIBLE);
            tvPoint3.setVisibility(View.VISIBLE);
        }
        time++;

        tvProgress.setText(progress + "%");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvProgress.getLayoutParams();
        // Centers the label over the end of the fill: bar 600 px, progress 50, label 80 px gives
        // 300 - 40 = 260.
        int maginStart = (int)(mProgressBar.getWidth()*progress/100.0)-tvProgress.getWidth()/2;

        // Clamped to the bar: a negative margin becomes 0, and an overflow pins the label's right
        // edge to the bar's. At progress 100: 560 + 80 >= 600, so the margin becomes 600 - 80 =
        // 520.
        if(maginStart>=0){
            if(maginStart+tvProgress.getWidth() >= mProgressBar.getWidth()) layoutParams.setMarginStart(mProgressBar.getWidth()-tvProgress.getWidth());
            else layoutParams.setMarginStart(maginStart);
        }else{
            layoutParams.setMarginStart(0);
        }

        tvProgress.setLayoutParams(layoutParams);
    }

    @Override
    public void dismiss() {

        super.dismiss();
        // Unregistering after dismissing stops further handler calls for this instance; it does
        // not register again if shown later.
        EventBusUtil.unregister(this);
    }
}
