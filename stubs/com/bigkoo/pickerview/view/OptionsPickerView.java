// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/** One wheel of options; submit gives the chosen index to the listener. */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker mWheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mWheel = addWheel();
        mWheel.setWrapSelectorWheel(options.cyclic);
    }

    public void setPicker(List<T> optionsItems) {
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(Math.max(0, optionsItems.size() - 1));
        if (!optionsItems.isEmpty()) {
            String[] values = new String[optionsItems.size()];
            for (int i = 0; i < values.length; i++) values[i] = String.valueOf(optionsItems.get(i));
            mWheel.setDisplayedValues(values);
        }
        mWheel.setValue(0);
        mWheel.setWrapSelectorWheel(mPickerOptions.cyclic);
    }

    @Override
    protected void returnData(View submit) {
        if (mPickerOptions.optionsSelectListener != null) {
            // With one wheel here, options2 and options3 are always 0; the library reports indices
            // for up to three linked wheels.
            mPickerOptions.optionsSelectListener.onOptionsSelect(mWheel.getValue(), 0, 0, submit);
        }
    }
}
