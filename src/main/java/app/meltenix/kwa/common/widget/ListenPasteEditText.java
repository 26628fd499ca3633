/*
 * An AppCompat edit text that notifies a registered callback whenever the paste item of its text
 * context menu is chosen, then lets the normal handling run.
 */
package app.meltenix.kwa.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** 自定义EditText 支持监听粘贴 */
public final class ListenPasteEditText extends AppCompatEditText {

    private static final String TAG = "Listen2PasteEditText";
    private Context mContext;
    private IPasteCallback mPasteCallback;

    public ListenPasteEditText(Context context) {
        super(context);
    }

    public ListenPasteEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            // Runs before super inserts the clipboard text, so the field still holds its old text;
            // the argument is always null, not the pasted content.
            mPasteCallback.onPaste(null);
        }
        return super.onTextContextMenuItem(id);
    }

    public void setOnPasteCallback(IPasteCallback callback) {
        mPasteCallback = callback;
    }

    public interface IPasteCallback {
        void onPaste(Object content);
    }
}
