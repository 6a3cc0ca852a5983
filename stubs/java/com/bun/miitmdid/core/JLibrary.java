/* Stand-in for the MSA OAID SDK's library loader; prints one line per call it gets. */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
        System.out.println("msa JLibrary.InitEntry");
    }
}
