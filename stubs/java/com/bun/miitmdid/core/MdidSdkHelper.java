/*
 * Stand-in for the MSA OAID SDK's entry point; prints one line per call it gets. There is no vendor service
 * here (com.bun.miitmdid.impl.OaidSupplierImpl is all native code with no library to load), so the answer comes
 * from a supplier that makes up a stable id from this device's ANDROID_ID and the package name, handed to the
 * listener on a worker thread as the asynchronous answer.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    /** The answer comes later through the listener. */
    static final int ASYNC = 1008614;

    public static int InitSdk(Context context, boolean isGetOAID, final IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final LocalSupplier supplier = new LocalSupplier(
                UUID.nameUUIDFromBytes((androidId + "/" + context.getPackageName()).getBytes(StandardCharsets.UTF_8)).toString());
        System.out.println("msa MdidSdkHelper.InitSdk getOAID=" + isGetOAID + " -> " + ASYNC);
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, supplier);
            }
        }).start();
        return ASYNC;
    }

    private static final class LocalSupplier implements InnerIdSupplier {
        private final String oaid;

        LocalSupplier(String oaid) {
            this.oaid = oaid;
        }

        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public void a(SupplierListener listener) {
        }

        @Override
        public String getOAID() {
            return oaid;
        }

        @Override
        public String getVAID() {
            return "";
        }

        @Override
        public String getAAID() {
            return "";
        }

        @Override
        public void shutDown() {
        }

        @Override
        public String getUDID() {
            return "";
        }

        @Override
        public boolean a() {
            return true;
        }
    }
}
