// Stand-in for RongCloud IMKit's io.rong.imkit.widget.ILinkClickListener: a tap on a link in message text.
package io.rong.imkit.widget;

public interface ILinkClickListener {
    /** True when the link was handled. */
    boolean onLinkClick(String link);
}
