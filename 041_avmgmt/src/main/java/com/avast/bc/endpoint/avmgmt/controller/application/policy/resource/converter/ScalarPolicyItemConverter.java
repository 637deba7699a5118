/*
 * Converts scalar settings (boolean, number and string) between web resources and
 * SimplePolicyValue. On the way in, convert builds a value from the resource's name, operating
 * system and the runtime class of its value, and widens Integer to Long. On the way out,
 * convertVolatile and convertStateLess pick the resource class from the stored value type, with or
 * without the state.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.BooleanPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.NumberPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.ScalarPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.StringPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.PolicyValueState;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

final class ScalarPolicyItemConverter implements PolicyItemConverter<ScalarPolicyItemResource, SimplePolicyValue> {

    /**
     * The recorded value type is the runtime class of the request value, so the same path can be
     * stored with different types depending on what the request carried.
     */
    @Override
    public PolicyValue convert(CompanyOrigin origin, Brand brand, ScalarPolicyItemResource item) {
        PolicyValuePath path = PolicyValuePath.fromCompactForm(item.getName());
        Class<?> type = item.getValue().getClass();

        Object value = item.getValue();

        // A missing operating system is rejected as a bad request before any value is built.
        if (item.getOs() == null) {
            throw new BadRequestException("No operating system provided for item on path '" + item.getName() + "'.");
        }

        // Integer values are stored as Long
        if (type == Integer.class) {
            // For example, an Integer 5 becomes Long 5 with type Long, so a number sent in later
            // reads back as Long.
            type = Long.class;
            value = Long.valueOf(value.toString());
        }

        return SimplePolicyValue.newValue()
                .from(origin, brand)
                .path(path)
                .on(item.getOs())
                .ofType(type)
                .havingValue(value)
                .build();
    }

    /**
     * Chooses the resource class from the stored value type and carries the state along. For
     * example, a Long or an Integer type gives a NumberPolicyItemResource.
     */
    @Override
    public PolicyItemResource convertVolatile(SimplePolicyValue setting) {
        String name = setting.path().toCompactForm();
        Object value = setting.value();
        StationPlatform os = setting.platform();
        Class<?> type = setting.valueType();
        PolicyValueState state = setting.state();

        if (type.equals(Boolean.class)) {
            return new BooleanPolicyItemResource(name, value, os, state);
        } else if (type.equals(String.class)) {
            return new StringPolicyItemResource(name, value, os, state);
        } else if (type.equals(Long.class) || type.equals(Integer.class)) {
            return new NumberPolicyItemResource(name, value, os, state);
        } else {
            // Any other type, such as Double, has no scalar resource and throws
            // IllegalStateException.
            throw new IllegalStateException("Cannot convert scalar value of type " + type + ". Policy value: " + setting);
        }
    }

    /**
     * Uses the same type mapping as convertVolatile but builds resources without the state.
     */
    @Override
    public PolicyItemResource convertStateLess(SimplePolicyValue setting) {
        String name = setting.path().toCompactForm();
        Object value = setting.value();
        StationPlatform os = setting.platform();
        Class<?> type = setting.valueType();

        if (type.equals(Boolean.class)) {
            return new BooleanPolicyItemResource(name, value, os);
        } else if (type.equals(String.class)) {
            return new StringPolicyItemResource(name, value, os);
        } else if (type.equals(Long.class) || type.equals(Integer.class)) {
            return new NumberPolicyItemResource(name, value, os);
        } else {
            // Unsupported types fail here just as in the volatile conversion.
            throw new IllegalStateException("Cannot convert scalar value of type " + type + ". Policy value: " + setting);
        }
    }

}
