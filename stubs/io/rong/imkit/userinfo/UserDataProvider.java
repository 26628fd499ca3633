// Stand-in for RongCloud IMKit's io.rong.imkit.userinfo.UserDataProvider: where the kit gets user info from.
package io.rong.imkit.userinfo;

import io.rong.imlib.model.UserInfo;

public class UserDataProvider {
    public interface UserInfoProvider {
        /** The user's info, or null when it will arrive later through refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }
}
