package com.avast.bc.product.impl;

import com.avast.bc.product.InstalledProductsContainer;
import com.google.protobuf.ByteString;

/**
 * Takes a company's installed products container and returns the updated container.
 */
public interface InstalledProductsContainerByOverrideAndPolicyUpdater {
    InstalledProductsContainer update(final ByteString companyId, final InstalledProductsContainer installedProducts);
}
