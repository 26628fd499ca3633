// Stand-in for the MSA OAID SDK's InnerIdSupplier (com.bun.miitmdid, not served): the type the app's own OaidSupplier implements.
package com.bun.miitmdid.supplier;

import com.bun.miitmdid.utils.SupplierListener;

public interface InnerIdSupplier extends IdSupplier {

    boolean b();

    boolean isSupported();

    void a(SupplierListener listener);

    String getUDID();

    void shutDown();
}
