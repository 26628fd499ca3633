// Stand-in for ViewPagerBottomSheet's ViewPagerBottomSheetDialog (biz.laenger.android.vpbs).
package biz.laenger.android.vpbs;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** A bottom sheet dialog that holds a ViewPager. */
public class ViewPagerBottomSheetDialog extends BottomSheetDialog {
    public ViewPagerBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }
}
