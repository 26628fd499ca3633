// Stand-in for the MSA OAID SDK's IdSupplier (com.bun.miitmdid, not served).
package com.bun.miitmdid.supplier;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}
