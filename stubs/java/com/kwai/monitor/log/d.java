/* Stand-in for the Kuaishou monitor SDK's start configuration and its builder; only the members KuaishouUtil calls. */
package com.kwai.monitor.log;

import android.content.Context;

public class d {
    final String appId;
    final String appName;
    final String channel;
    final b oaidProvider;
    final boolean enableDebug;

    private d(a builder) {
        appId = builder.appId;
        appName = builder.appName;
        channel = builder.channel;
        oaidProvider = builder.oaidProvider;
        enableDebug = builder.enableDebug;
    }

    /** Builder. */
    public static class a {
        private String appId;
        private String appName;
        private String channel;
        private b oaidProvider;
        private boolean enableDebug;

        public static a a(Context context) {
            return new a();
        }

        public a a(String appId) {
            this.appId = appId;
            return this;
        }

        public a b(String appName) {
            this.appName = appName;
            return this;
        }

        public a a(b provider) {
            this.oaidProvider = provider;
            return this;
        }

        public a c(String channel) {
            this.channel = channel;
            return this;
        }

        public a a(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public d a() {
            return new d(this);
        }
    }
}
