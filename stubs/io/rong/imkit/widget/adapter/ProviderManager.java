// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.ProviderManager: the ordered row providers of a list.
package io.rong.imkit.widget.adapter;

import java.util.ArrayList;
import java.util.List;

/** An item goes to the most recently added provider that takes it; a replacement keeps its slot. */
public class ProviderManager<T> {
    private final List<IViewProvider<T>> providers = new ArrayList<>();

    public void addProvider(IViewProvider<T> provider) {
        providers.add(provider);
    }

    /** Puts provider in the place of the one of class oldProviderClass, or adds it if there is none. */
    public void replaceProvider(Class<?> oldProviderClass, IViewProvider<T> provider) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).getClass() == oldProviderClass) {
                providers.set(i, provider);
                return;
            }
        }
        providers.add(provider);
    }

    public List<IViewProvider<T>> getProviders() {
        return providers;
    }

    /** The index of the provider for item (usable as a view type), or -1. */
    public int getProviderIndex(T item) {
        for (int i = providers.size() - 1; i >= 0; i--) {
            if (providers.get(i).isItemViewType(item)) {
                return i;
            }
        }
        return -1;
    }

    public IViewProvider<T> getProvider(int index) {
        return providers.get(index);
    }
}
