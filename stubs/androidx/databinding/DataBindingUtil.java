// Stand-in for the data binding runtime's DataBindingUtil (androidx.databinding).
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Inflates layouts like the runtime does. No layout of this app is compiled into a binding class
 * (that is the work of the build plugin), so, as the runtime does for such a layout, no binding is
 * returned.
 */
public class DataBindingUtil {
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        inflater.inflate(layoutId, parent, attachToParent);
        return null;
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        return null;
    }
}
