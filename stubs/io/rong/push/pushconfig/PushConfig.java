// Stand-in for RongCloud Push's io.rong.push.pushconfig.PushConfig: the (empty) vendor push settings.
package io.rong.push.pushconfig;

public class PushConfig {
    public static class Builder {
        public PushConfig build() {
            return new PushConfig();
        }
    }
}
