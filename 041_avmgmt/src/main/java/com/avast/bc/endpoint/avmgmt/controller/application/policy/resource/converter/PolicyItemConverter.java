package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

/**
 * One implementation handles both directions: T is the web resource type and U the policy value
 * type. PolicyConverter calls implementations through raw types, chosen by the runtime class.
 */
interface PolicyItemConverter<T extends PolicyItemResource, U extends PolicyValue> {

    /**
     * Converts given policy value to web API volatile policy value resource. For more information what volatile
     * policy values are, see {@link PolicyItemResource}.
     *
     * @param setting source policy value to be converted.
     * @return resource created from source policy item value.
     */
    PolicyItemResource convertVolatile(U setting);

    /**
     * Like convertVolatile, but the returned resource carries no policy value state.
     */
    PolicyItemResource convertStateLess(U setting);

    /**
     * Converts given resource into non-volatile, back-end oriented representation.
     *
     * @param item concrete web API resource to be converted into setting interface.
     * @return non-volatile, back-end oriented representation of given policy value.
     */
    PolicyValue convert(CompanyOrigin origin, Brand brand, T item);
}
