// Stand-in for Qiniu's upload Configuration (com.qiniu.android): the scheme and the answer timeout of UploadManager.
package com.qiniu.android.storage;

public final class Configuration {

    final boolean useHttps;
    /** Seconds to wait for the upload host's answer. */
    final int responseTimeout;

    private Configuration(Builder builder) {
        useHttps = builder.useHttps;
        responseTimeout = builder.responseTimeout;
    }

    public static class Builder {
        private boolean useHttps = true;
        private int responseTimeout = 60;

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            this.responseTimeout = seconds;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
