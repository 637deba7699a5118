/*
 * Registers or unregisters single installed products; extending registration takes a whole
 * container.
 */
package com.avast.bc.product;

public interface ProductsRegistrationService {

    void registerProduct(InstalledProduct product);

    void extendProductRegistration(InstalledProductsContainer products);

    void unregisterProduct(InstalledProduct product);
}
