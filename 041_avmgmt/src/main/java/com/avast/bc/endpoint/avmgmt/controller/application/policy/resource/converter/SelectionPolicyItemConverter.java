/*
 * Maps selection settings, whose value is itself a policy path, between
 * SelectionPolicyItemResource and SelectionPolicyValue. Both the name and the selected value
 * travel as compact-form strings and are parsed back into PolicyValuePath on the way in.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.SelectionPolicyItemResource;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.SelectionPolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

final class SelectionPolicyItemConverter implements PolicyItemConverter<SelectionPolicyItemResource, SelectionPolicyValue> {

    @Override
    public PolicyValue convert(CompanyOrigin origin, Brand brand, SelectionPolicyItemResource item) {
        PolicyValuePath path = PolicyValuePath.fromCompactForm(item.getName());
        // The selected option is parsed as a path, just like the item name.
        PolicyValuePath value = PolicyValuePath.fromCompactForm(item.getValue());
        StationPlatform os = item.getOs();

        return SelectionPolicyValue.newSelection()
                .from(origin, brand)
                .path(path)
                .on(os)
                .value(value)
                .build();
    }

    /**
     * Carries the state; convertStateLess below builds the same resource without it.
     */
    @Override
    public SelectionPolicyItemResource convertVolatile(SelectionPolicyValue setting) {
        return new SelectionPolicyItemResource(
                setting.path().toCompactForm(),
                setting.value().toCompactForm(),
                setting.platform(),
                setting.state()
        );
    }

    @Override
    public SelectionPolicyItemResource convertStateLess(SelectionPolicyValue setting) {
        return new SelectionPolicyItemResource(
                setting.path().toCompactForm(),
                setting.value().toCompactForm(),
                setting.platform()
        );
    }
}
