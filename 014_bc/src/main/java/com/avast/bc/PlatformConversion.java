/*
 * Converts between station platform and product platform in both directions through one static
 * bidirectional map that is filled once in a static block.
 */
package com.avast.bc;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

public final class PlatformConversion {

    private static BiMap<StationPlatform, ProductPlatform> mapping = HashBiMap.create();
    static {
        // UNKNOWN maps to null, so convert(StationPlatform.UNKNOWN) returns null; a BiMap keeps
        // values unique, so putting a second key with an existing product platform throws.
        mapping.put(StationPlatform.UNKNOWN, null);
        mapping.put(StationPlatform.WIN_WKS, ProductPlatform.WIN);
        mapping.put(StationPlatform.WIN_SRV, ProductPlatform.WIN_SERVER);
        mapping.put(StationPlatform.MAC, ProductPlatform.MAC);
    }

    public static ProductPlatform convert(StationPlatform stationPlatform) {
        ArgumentAssertion.mustNotBeNull(stationPlatform, "StationPlatform");

        return mapping.get(stationPlatform);
    }

    public static StationPlatform convert(ProductPlatform productPlatform) {
        ArgumentAssertion.mustNotBeNull(productPlatform, "ProductPlatform");

        // inverse() looks up by product platform, and a product platform missing from the map
        // yields null.
        return mapping.inverse().get(productPlatform);
    }

    private PlatformConversion() {
        throw new RuntimeException();
    }
}
