/*
 * Checks that ListSettingToPolicyItemConverter copies a setting's company origin and brand onto
 * the PolicyItem it produces.
 */
package com.avast.bc.policy.settings.impl.converter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.SelectionPolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import org.junit.jupiter.api.Test;

class ListSettingToPolicyItemConverterTest {

    @Test
    void itemCarriesTheOriginAndBrandOfTheSetting() {
        SettingsMetadata metadata = new SettingsMetadata();
        // The predicate accepts any mapping, so the first one listed is taken; the test needs a
        // real path and platform, not a particular setting.
        SettingPathToOidMapping mapping = metadata.get(m -> true).iterator().next();
        // The selection's value is its own path text; only origin and brand are asserted, so the
        // value does not matter.
        SelectionPolicyValue setting = SelectionPolicyValue.newSelection().from(CompanyOrigin.CLOUD_CARE, Brand.AVG)
                .path(mapping.getPath()).on(mapping.getPlatform()).value(mapping.getPath()).build();

        // containsExactly with one tuple means convert must yield exactly one item, carrying
        // CLOUD_CARE and AVG.
        assertThat(new ListSettingToPolicyItemConverter(metadata).convert(setting))
                .extracting(PolicyItem::getOrigin, PolicyItem::getBrand).containsExactly(tuple(CompanyOrigin.CLOUD_CARE, Brand.AVG));
    }
}
