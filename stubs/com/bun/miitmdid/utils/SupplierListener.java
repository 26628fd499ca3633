// Stand-in for the MSA OAID SDK's SupplierListener (com.bun.miitmdid, not served).
package com.bun.miitmdid.utils;

public interface SupplierListener {
}
