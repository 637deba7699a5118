/*
 * Routes a web policy item to the converter for its value's class; primitive values, lists, tables
 * and raw blobs each have one. The table converter gets the same simple and selection converter
 * instances, so cells inside a table are converted exactly like standalone values.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.policy.settings.core.model.web.PolicyBlobRaw;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyList;
import com.avast.bc.policy.settings.core.model.web.PolicyPrimitiveValue;
import com.avast.bc.policy.settings.core.model.web.PolicyTable;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.value.PolicyValue;

import java.util.HashMap;
import java.util.Map;

final class AggregatedPolicyItemToSettingConverter implements PolicyItemToSettingConverter {
    private final Map<Class<?>, PolicyItemToSettingConverter> typeToConverter = new HashMap<>();

    AggregatedPolicyItemToSettingConverter(SettingsMetadata metadata) {
        PolicyItemToSimpleSettingConverter simpleConverter = new PolicyItemToSimpleSettingConverter(metadata);
        PolicyItemToSelectionSettingConverter selectionConverter = new PolicyItemToSelectionSettingConverter(metadata);

        this.typeToConverter.put(PolicyPrimitiveValue.class, simpleConverter);
        this.typeToConverter.put(PolicyList.class, selectionConverter);
        this.typeToConverter.put(
                PolicyTable.class,
                new PolicyItemToTableSettingConverter(metadata, simpleConverter, selectionConverter)
        );
        this.typeToConverter.put(PolicyBlobRaw.class, new PolicyBlobToSettingConverter(metadata));
    }

    @Override
    public PolicyValue convert(PolicyItem item) {
        Class<?> valueType = item.getValue().getClass();

        // Keys are tested with isAssignableFrom, so a subclass of a registered type also matches.
        // HashMap iteration has no fixed order, so if a class matched more than one key, which
        // converter wins is unspecified. No match throws UnsupportedOperationException.
        PolicyItemToSettingConverter converter = this.typeToConverter.entrySet().stream()
                .filter(e -> e.getKey().isAssignableFrom(valueType))
                .map(Map.Entry::getValue)
                .findFirst()
                .orElseThrow(() -> new UnsupportedOperationException("There is no support for mapping from " + valueType + " to an instance of PolicyValue."));

        return converter.convert(item);
    }
}
