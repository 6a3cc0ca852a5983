/* Stand-in for the MSA OAID SDK's result listener; the member MiitHelper implements. */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
