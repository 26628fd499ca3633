// Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid, not served): answers as a device without device identifiers.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdkHelper {

    /** The SDK's result code for a device that does not support the identifiers. */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /** The listener hears at once that the device is unsupported, with empty identifiers. */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "";
                }

                @Override
                public String getVAID() {
                    return "";
                }

                @Override
                public String getAAID() {
                    return "";
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
