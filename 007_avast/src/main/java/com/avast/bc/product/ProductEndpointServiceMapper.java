package com.avast.bc.product;

import com.avast.bc.product.model.ProductEdition;
import com.avast.dm.model.EndpointService;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import one.util.streamex.StreamEx;

/**
 * Static helpers for matching ProductEditions against an EndpointService.
 */
public class ProductEndpointServiceMapper {
    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private ProductEndpointServiceMapper() {
        throw new RuntimeException("Utility class.");
    }

    /**
     * From a ProductEdition list it filters only ProductEdition's, which have EndpointService same as given service.
     *
     * @param endpointService Given EndpointService
     * @param productCodes List of ProductEditions to filter.
     * @return Filtered list of ProductEdition.
     */
    public static List<ProductEdition> filterByService(EndpointService endpointService, List<ProductEdition> productCodes) {
        // A null list is treated as empty instead of failing.
        if (productCodes == null) {
            return Collections.emptyList();
        }

        // The set from getAllServiceProducts is computed once, when the method reference is
        // created. Input order and duplicates are kept.
        return StreamEx.of(productCodes)
            .filter(ProductEdition.getAllServiceProducts(endpointService)::contains)
            .toList();
    }

    /**
     * From a ProductEdition list it extracts only ProductEdition's, which have EndpointService same as given service.
     * If the item exists, it returns optional containing it, empty otherwise.
     *
     * @param endpointService Given EndpointService
     * @param productCodes List of ProductEditions to filter.
     * @return The matching ProductEdition, or empty if there is none.
     * @throws IllegalArgumentException if more than one ProductEdition matches the service.
     */
    public static Optional<ProductEdition> getServiceProduct(EndpointService endpointService, List<ProductEdition> productCodes) {
        List<ProductEdition> serviceProducts = filterByService(endpointService, productCodes);

        // Duplicates count, so a list holding the same matching edition twice also throws.
        if (serviceProducts.size() > 1) {
            throw new IllegalArgumentException(String.format(
                    "Got product codes with more than one product code for the given service. Product Codes: %s, endpoint service: %s.",
                    productCodes,
                    endpointService
            ));
        }

        return StreamEx.of(serviceProducts).findAny();
    }
}
