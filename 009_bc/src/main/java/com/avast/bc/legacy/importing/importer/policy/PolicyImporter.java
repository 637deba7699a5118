/*
 * Contract for turning one company's policy values and optional firewall into a managed setting.
 * The result is returned with a flag saying whether an existing setting was reused.
 */
package com.avast.bc.legacy.importing.importer.policy;

import com.avast.bc.policy.settings.model.firewall.Firewall;
import com.avast.bc.policy.value.PolicyValue;
import com.google.protobuf.ByteString;

import java.util.Collection;

public interface PolicyImporter {

    PolicyImportResult importSetting(ByteString companyId, String settingName, Collection<PolicyValue> settings, Firewall firewall);
}
