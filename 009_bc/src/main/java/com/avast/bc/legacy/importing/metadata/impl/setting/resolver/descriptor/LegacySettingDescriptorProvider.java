/*
 * Lookup contract returning a setting descriptor by key, plus every known key.
 */
package com.avast.bc.legacy.importing.metadata.impl.setting.resolver.descriptor;

import java.util.Collection;
import java.util.Optional;

public interface LegacySettingDescriptorProvider {

    Optional<LegacySettingDescriptor> descriptor(String key);

    Collection<String> keys();
}
