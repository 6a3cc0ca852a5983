/* Stand-in for the Toutiao (ByteDance AppLog) SDK's OAID observer; only the members TouTiaoUtil uses. */
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    /** The OAID as the SDK hands it over. */
    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
