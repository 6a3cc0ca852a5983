package com.bun.miitmdid.impl;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

/**
 * All identifier lookups and the support check run in native code; the Java side only holds the
 * context and the listener fields.
 */
public class OaidSupplierImpl implements InnerIdSupplier {
    private Context appContext;
    private SupplierListener listener;
    private boolean initialized = false;

    private  String oaid = "";
    private  String vaid = "";
    private  String aaid = "";
    /**
     * The context is kept exactly as passed, so an Activity passed here stays referenced for as
     * long as this object lives.
     */
    public OaidSupplierImpl(Context context) {
        this.appContext = context;// 初始化上下文
    }

    static native Context access$1400(OaidSupplierImpl p0);

    static native String access$2000(OaidSupplierImpl p0, String p1);

    static native void access$2200(OaidSupplierImpl p0);

    @Override
    public native boolean isSupported();

    @Override
    public native void a(SupplierListener listener);

    @Override
    public native String getOAID();

    @Override
    public native String getVAID();

    @Override
    public native String getAAID();

    @Override
    public native void shutDown();

    @Override
    public native String getUDID();

    @Override
    public native boolean a();


    private native void b();
}
