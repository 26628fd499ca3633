/*
 * Builds a horizontal row of single-digit number boxes and ties them together through the shared
 * mBoxes array. Each box's listeners know only their own index and reach their neighbours through
 * that array. Text input moves focus forward, a delete key on an empty box steps back, and
 * checkComplete reads every box to hand the joined code to the listener set by
 * setOnCompleteListener. backFocusClearAll resets the row for another attempt.
 */
package app.meltenix.kwa.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of one-digit boxes for an SMS code. Typing moves to the next box, delete on an empty box
 * goes back and clears the one before; when the last box is filled the listener gets the whole
 * code.
 */
public class VerificationCodeInput extends LinearLayout {

    /**
     * Sets both the array size and the number of boxes added, so it fixes the code length: 6 gives
     * a six-digit string to the listener.
     */
    private static final int BOX_COUNT = 6;

    private final EditText[] mBoxes = new EditText[BOX_COUNT];
    private Listener mListener;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < BOX_COUNT; i++) {
            // The box is stored before any text can be typed, because its listeners look up
            // neighbours through mBoxes rather than holding references of their own.
            mBoxes[i] = createBox(i);
            // A width of 0 with weight 1 shares the row width equally among all boxes.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            addView(mBoxes[i], params);
        }
    }

    private EditText createBox(final int index) {
        final EditText box = new EditText(getContext());
        box.setGravity(Gravity.CENTER);
        box.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The one-character limit means any non-empty text in afterTextChanged is exactly one
        // digit.
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text becomes empty when a box is cleared, either by backFocusClearAll or by the
                // delete handler on the next box, so focus must not move forward then.
                if (s.length() == 0) {
                    return;
                }
                if (index < BOX_COUNT - 1) {
                    mBoxes[index + 1].requestFocus();
                } else {
                    // Only filling the last box triggers the check. If an earlier box is still
                    // empty, checkComplete returns without calling the listener.
                    checkComplete();
                }
            }
        });
        box.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A box that still holds a digit returns false, so the EditText deletes the digit
                // itself. The ACTION_DOWN test keeps the matching key-up from stepping back a
                // second time.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.getText().length() == 0 && index > 0) {
                    // Clearing the previous box fires its afterTextChanged with empty text, which
                    // returns early, so focus is not pushed forward again.
                    mBoxes[index - 1].setText("");
                    mBoxes[index - 1].requestFocus();
                    return true;
                }
                return false;
            }
        });
        return box;
    }

    private void checkComplete() {
        StringBuilder code = new StringBuilder();
        for (EditText box : mBoxes) {
            // Any empty box aborts, so the listener only ever receives all BOX_COUNT digits.
            if (box.getText().length() == 0) {
                return;
            }
            code.append(box.getText());
        }
        // With no listener set, a complete code is dropped.
        if (mListener != null) {
            mListener.onComplete(code.toString());
        }
    }

    /**
     * Empties every box and puts the focus back on the first.
     */
    public void backFocusClearAll() {
        for (EditText box : mBoxes) {
            // Each setText("") reaches afterTextChanged with empty text and returns there, so
            // clearing does not move focus or report a code.
            box.setText("");
        }
        mBoxes[0].requestFocus();
    }

    public void setOnCompleteListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onComplete(String content);
    }
}
