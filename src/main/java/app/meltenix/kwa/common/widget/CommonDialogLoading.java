/*
 * A loading dialog that shows an inflated layout, widens its window to the full display width on
 * each start, centres it and clears the window background; callers choose cancelability each time
 * they show it.
 */
package app.meltenix.kwa.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;

import app.meltenix.kwa.common.R;

public class CommonDialogLoading extends Dialog {

    private Context mContext;

    public CommonDialogLoading(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_loading_layout, null));
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = getWindow();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        win.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width comes from the default display's pixel metrics, while the height already in the
        // window attributes is kept.
        win.setLayout(displayMetrics.widthPixels,
                win.getAttributes().height);
        win.setGravity(Gravity.CENTER);
        // A colour value of 0 is fully transparent, so only the inflated layout shows.
        win.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(boolean cancelable) {
        this.setCancelable(cancelable);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
