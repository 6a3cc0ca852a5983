/* Stand-in for the MSA OAID SDK's vendor supplier type that com.bun.miitmdid.impl.OaidSupplierImpl implements. */
package com.bun.supplier;

public interface InnerIdSupplier extends IdSupplier {
    void a(SupplierListener listener);

    boolean a();
}
