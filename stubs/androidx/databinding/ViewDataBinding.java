// Stand-in for the data binding runtime's ViewDataBinding (androidx.databinding).
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

/** The binding of one layout: its root view and the variables it shows. */
public abstract class ViewDataBinding {
    private final View mRoot;
    private LifecycleOwner mLifecycleOwner;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    /** Sets a layout variable; false if the layout has no variable with that id. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Writes the variables into the views now. */
    public abstract void executePendingBindings();

    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }
}
