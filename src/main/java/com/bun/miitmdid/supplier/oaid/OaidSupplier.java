/*
 * Keeps a Context, a support flag and four identifier strings for an InnerIdSupplier, while every
 * interface method and the static accessors are native, so the Java side only declares state and
 * native entry points.
 */
package com.bun.miitmdid.supplier.oaid;

import android.content.Context;

import com.bun.miitmdid.supplier.InnerIdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

public class OaidSupplier implements InnerIdSupplier {
    /**
     * Starts false, and no Java code shown here changes it.
     */
    private boolean supported = false;

    private Context context;

    /**
     * Each identifier starts as an empty string rather than null.
     */
    private String oaid = "";
    private String vaid = "";
    private String aaid = "";
    private String udid = "";

    /**
     * Stores the given context without a null check.
     */
    public OaidSupplier(Context context) {
        this.context = context;
    }

    // Field accessors implemented in native code
    static native Context access$12400(OaidSupplier supplier);

    static native String access$13000(OaidSupplier supplier, String value);

    static native boolean access$13200(OaidSupplier supplier, boolean value);

    static native String access$13400(OaidSupplier supplier);

    static native boolean access$13500(OaidSupplier supplier);

    @Override
    public native boolean b();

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
    public native String getUDID();

    @Override
    public native void shutDown();

}
