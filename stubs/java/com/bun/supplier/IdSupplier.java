/* Stand-in for the MSA OAID SDK's id supplier; the members MiitHelper and OaidSupplierImpl use. */
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();

    void shutDown();
}
