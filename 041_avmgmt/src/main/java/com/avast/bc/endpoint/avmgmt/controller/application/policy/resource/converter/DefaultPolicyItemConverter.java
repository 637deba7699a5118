/*
 * Maps between default-marked policy items and policy values using only the item name, read as a
 * compact path, and the platform. Both read methods ignore the setting's value and state.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.DefaultPolicyItemResource;
import com.avast.bc.policy.value.DefaultPolicyValue;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.SelectionPolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

final class DefaultPolicyItemConverter {

    /**
     * The item name must be in compact path form. Origin and brand go only to the builder, and no
     * value is taken from the item.
     */
    public PolicyValue convert(CompanyOrigin origin, Brand brand, DefaultPolicyItemResource item) {
        PolicyValuePath path = PolicyValuePath.fromCompactForm(item.getName());
        StationPlatform os = item.getOs();

        return DefaultPolicyValue.newDefault().from(origin, brand).path(path).on(os).build();
    }

    /**
     * Gives the same result as convertStateLess: a resource with the path and platform only, with
     * no state.
     */
    public DefaultPolicyItemResource convertVolatile(SelectionPolicyValue setting) {
        return new DefaultPolicyItemResource(setting.path().toCompactForm(), setting.platform());
    }

    public DefaultPolicyItemResource convertStateLess(SelectionPolicyValue setting) {
        return new DefaultPolicyItemResource(setting.path().toCompactForm(), setting.platform());
    }
}
