package com.avast.bc.policy.settings.core.impl.compilers;

import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.PolicyOid;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.web.PolicyList;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.bc.proto.Policy.PolicyListObject;
import com.avast.bc.proto.Policy.PolicyListObject.PolicyListItem;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite.GeneratedExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * Policy list value compiler for web ui.
 * Class define all conversion methods for {@link PolicyList} <--> {@link PolicyListObject}
 */
public class PolicyListCompiler extends PolicyValueCompiler<PolicyList, PolicyListObject> {

    /**
     * Default constructor.
     */
    public PolicyListCompiler() {
        super(PolicyList.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyBaseObject.PolicyObjectType getObjectType() {
        return PolicyBaseObject.PolicyObjectType.LIST;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GeneratedExtension<PolicyBaseObject, PolicyListObject> getExtensionIdentifier() {
        return PolicyListObject.object;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyList buildValueFromExtension(final FeaturePolicy featurePolicy, final PolicyListObject itemActual,
                                              final PolicyListObject itemDefault) {
        final PolicyList policyValue = new PolicyList();
        // -1 marks no selection. Since idx starts at 0 it never matches, so the value or default
        // stays unset.
        final int valueIdx = itemActual.hasSelected() ? itemActual.getSelected() : -1;
        final int defaultIdx = itemDefault.hasSelected() ? itemDefault.getSelected() : -1;

        // Parse list of configurable items
        final List<String> listItems = new ArrayList<>();
        // One PolicyOid is reused for every item and decoded from each item's DER bytes before its
        // string is taken.
        final PolicyOid itemOid = new PolicyOid();
        int idx = 0;
        // Items come only from the default; the actual message supplies just the selected index.
        // idx counts every item, including those without an OID, so it matches positions in the
        // proto list.
        for (final PolicyListItem listItem : itemDefault.getValueList()) {
            final String oidString;
            if (listItem.hasOid()) {
                itemOid.fromDer(listItem.getOid().toByteArray());
                oidString = itemOid.toString();
            } else {
                // An item without an OID still takes a slot as an empty string, which keeps later
                // indices aligned.
                oidString = "";
            }
            // Add item to list in our config
            listItems.add(oidString);

            // Selected from actual value
            if (idx == valueIdx) {
                policyValue.setValue(oidString);
            }

            // Selected from default value
            if (idx == defaultIdx) {
                policyValue.setDefaultValue(oidString);
            }
            idx++;
        }
        policyValue.setItems(listItems);

        // Parse list type, if present
        if (itemDefault.hasType()) {
            // The type is passed on as its proto enum number.
            policyValue.setType(itemDefault.getType().getNumber());
        }

        return policyValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyListObject buildExtensionFromValue(final FeaturePolicy featurePolicy, final PolicyList item,
                                                    final PolicyListObject itemDefault) {
        final PolicyListObject.Builder listObject = itemDefault.toBuilder();
        // A default without a type is treated as COMBO.
        final PolicyListObject.ListType listType =
                listObject.hasType() ? listObject.getType() : PolicyListObject.ListType.COMBO;

        // Replace list value with the items of the ordered set
        if (listType == PolicyListObject.ListType.ORDERSET) {
            // Only ORDERSET replaces the default's items with the order sent from the web; other
            // types keep the default's items.
            if (item.getItems() == null) {
                throw new IllegalArgumentException(String.format("Policy object [%s] missing list of items.", item.getOid()));
            }

            // Prepare builder for our list items
            final PolicyListItem.Builder listItem = PolicyListItem.newBuilder();
            listObject.clearValue();
            for (final String listItemOid : item.getItems()) {

                // The single builder is cleared for each item so no field carries over from the
                // previous one.
                listItem.clear();
                listItem.setOid(ByteString.copyFrom(PolicyOid.derFromString(listItemOid)));
                listObject.addValue(listItem.build());
            }
        }

        // Get selected value
        if (listObject.getType() == PolicyListObject.ListType.COMBO ||
                listObject.getType() == PolicyListObject.ListType.DOTS) {
            // Only COMBO and DOTS store a selected index. ORDERSET saves the item order alone.
            listObject.setSelected(getListSelectedFromPolicyItemValue(item, listObject.getValueList()));
        }
        return listObject.build();
    }

    /**
     * Get selected index value for given policy item by finding index of item value in given list.
     *
     * @param listValue policy list value containing value of selected list item
     * @param items items of list of selected value
     * @return index of selected value in list items
     */
    private int getListSelectedFromPolicyItemValue(final PolicyList listValue,
                                                   final List<PolicyListItem> items) {
        if (listValue.getValue() == null) {
            throw new IllegalArgumentException(String.format("Policy list [%s] missing selected item value.",
                    listValue.getOid()));
        }
        final PolicyOid itemOid = new PolicyOid();
        int idx = 0;
        // idx also counts items without an OID, matching the indices buildValueFromExtension
        // produces. With duplicate OIDs the first match wins.
        for (final PolicyListItem listItem : items) {
            if (listItem.hasOid()) {
                itemOid.fromDer(listItem.getOid().toByteArray());
                if (listValue.getValue().equals(itemOid.toString())) {
                    return idx;
                }
            }
            idx++;
        }
        // Reached when no item matches, including when the list is empty.
        throw new IllegalArgumentException(String.format("Selected item [%s] in policy list [%s].", listValue.getValue(),
                listValue.getOid()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyValueValidation validateValue(final FeaturePolicy featurePolicy, final PolicyList item,
                                               final PolicyListObject itemDefault) {
        // Lists are never rejected here. A missing or unknown selection surfaces as an exception
        // from buildExtensionFromValue.
        return PolicyValueValidation.success();
    }

}
