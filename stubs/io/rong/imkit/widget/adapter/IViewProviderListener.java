// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.IViewProviderListener: a list's event listener (type only).
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
}
