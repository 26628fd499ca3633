// Stand-in for RongCloud IMKit's io.rong.imkit.userinfo.RongUserInfoManager: user info cache in front of the app's provider.
package io.rong.imkit.userinfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.rong.imkit.IMCenter;
import io.rong.imlib.model.UserInfo;

/**
 * getUserInfo answers from the cache; on a miss it asks the provider, which with caching on is asked
 * once per user until an answer is cached. refreshUserInfoCache stores an answer and redraws the lists.
 */
public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();
    private final Set<String> asked = new HashSet<>();
    private UserDataProvider.UserInfoProvider provider;
    private boolean cacheUserInfo;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        synchronized (cache) {
            this.provider = provider;
            this.cacheUserInfo = isCacheUserInfo;
            asked.clear();
        }
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        synchronized (cache) {
            cache.put(userInfo.getUserId(), userInfo);
        }
        IMCenter.getInstance().notifyDataChanged();
    }

    public UserInfo getUserInfo(String userId) {
        UserDataProvider.UserInfoProvider source;
        synchronized (cache) {
            UserInfo cached = cache.get(userId);
            if (cached != null || provider == null || (cacheUserInfo && !asked.add(userId))) {
                return cached;
            }
            source = provider;
        }
        UserInfo info = source.getUserInfo(userId);
        if (info != null && cacheUserInfo) {
            synchronized (cache) {
                cache.put(userId, info);
            }
        }
        return info;
    }
}
