/*
 * Carries one settings import request: company id, setting name, policy values and firewall.
 * AvSettingsImporter hands these unchanged to PolicyImporter.importSetting.
 */
package com.avast.bc.legacy.importing.importer.policy;

import com.avast.bc.policy.settings.model.firewall.Firewall;
import com.avast.bc.policy.value.PolicyValue;
import com.google.protobuf.ByteString;

import java.util.Collection;

public class AvSettingsImport {
    private final ByteString companyId;
    private final String settingName;
    /**
     * The collection is kept as given. DefaultPolicyImporter matches earlier imports by the set of
     * its values, so order and repeats do not affect reuse.
     */
    private final Collection<PolicyValue> settings;
    /**
     * May be null, and the importers then skip all firewall handling.
     */
    private final Firewall firewall;

    public AvSettingsImport(final ByteString companyId,
                            final String settingName,
                            final Collection<PolicyValue> settings,
                            final Firewall firewall) {
        this.companyId = companyId;
        this.settingName = settingName;
        this.settings = settings;
        this.firewall = firewall;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public String getSettingName() {
        return settingName;
    }

    public Collection<PolicyValue> getSettings() {
        return settings;
    }

    public Firewall getFirewall() {
        return firewall;
    }
}
