// Stand-in for Umeng share's SHARE_MEDIA platforms (com.umeng.socialize, not served).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
