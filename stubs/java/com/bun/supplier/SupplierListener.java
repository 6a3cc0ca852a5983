/* Stand-in for the MSA OAID SDK's vendor supplier listener; used only as a type by OaidSupplierImpl. */
package com.bun.supplier;

public interface SupplierListener {
}
