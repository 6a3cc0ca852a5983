/* Stand-in for the Kuaishou monitor SDK's OAID provider that the SDK pulls the id from; only the member KuaishouUtil implements. */
package com.kwai.monitor.log;

public abstract class b {
    public abstract String a();
}
