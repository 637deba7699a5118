package com.avast.bc.product.impl;

import com.avast.bc.product.InstalledProductsContainer;
import com.google.protobuf.ByteString;

/**
 * Takes a station's installed products container and returns the updated container.
 */
public interface InstalledProductsContainerByOverrideAndPolicyUpdater {
    InstalledProductsContainer update(final ByteString stationId, final InstalledProductsContainer container);
}
