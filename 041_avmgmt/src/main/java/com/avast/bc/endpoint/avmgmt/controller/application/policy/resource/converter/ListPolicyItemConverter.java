/*
 * Converts a list policy value to and from its resource by passing each element through the shared
 * PolicyConverter, so a list can hold any policy item kind, including nested lists. Element order
 * is kept in both directions. The path travels as its compact form: toCompactForm on the way out
 * and fromCompactForm on the way back.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.ListPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyListValue;
import com.avast.bc.policy.value.ListPolicyValue;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.List;
import java.util.stream.Collectors;

public final class ListPolicyItemConverter implements PolicyItemConverter<ListPolicyItemResource, ListPolicyValue> {

    private final PolicyConverter converter;

    public ListPolicyItemConverter(PolicyConverter converter) {
        this.converter = converter;
    }

    @Override
    public ListPolicyItemResource convertVolatile(ListPolicyValue setting) {
        List<PolicyItemResource> items =
            setting.items().stream().<PolicyItemResource>map(converter::convertVolatile)
                .collect(Collectors.toList());
        // The volatile form carries the list state; convertStateLess builds the same resource
        // without it.
        return new ListPolicyItemResource(setting.path().toCompactForm(), items, setting.platform(), setting.state());
    }

    @Override
    public ListPolicyItemResource convertStateLess(ListPolicyValue setting) {
        List<PolicyItemResource> items =
            setting.items().stream().<PolicyItemResource>map(converter::convertStateLess)
                .collect(Collectors.toList());
        return new ListPolicyItemResource(setting.path().toCompactForm(), items, setting.platform());
    }

    @Override
    public PolicyValue convert(CompanyOrigin origin, Brand brand, ListPolicyItemResource item) {
        List<? extends PolicyListValue> items = item.getValue();
        PolicyValuePath path = PolicyValuePath.fromCompactForm(item.getName());
        // Each element is cast to PolicyItemResource before conversion, so an element that is not
        // one throws ClassCastException.
        List<PolicyValue> values = items.stream()
            .map((p) -> converter.toPolicyValue(origin, brand, (PolicyItemResource) p))
            .collect(Collectors.toList());

        // Origin and brand are passed to each element's conversion and are also set on the list
        // itself; the OS and state come from the resource.
        return ListPolicyValue.<PolicyValue>newList()
            .from(origin, brand)
            .path(path)
            .on(item.getOs())
            .withItems(values)
            .ofState(item.getState())
            .build();
    }
}
