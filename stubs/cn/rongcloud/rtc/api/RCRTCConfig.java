// Stand-in for RongCloud RTC's cn.rongcloud.rtc.api.RCRTCConfig: media engine settings, held but not used.
package cn.rongcloud.rtc.api;

public class RCRTCConfig {
    public static class Builder {
        private boolean encoderTexture;

        public static Builder create() {
            return new Builder();
        }

        public Builder enableEncoderTexture(boolean enable) {
            encoderTexture = enable;
            return this;
        }
    }
}
