/* Stand-in for the Kuaishou monitor SDK's OAID result callback; only the member KuaishouUtil implements. */
package com.kwai.monitor.log;

public abstract class a {
    public abstract void a(String oaid);
}
