/*
 * Maps a content key, made from policy values and a firewall, to the managed setting created for
 * it. This lets DefaultPolicyImporter return an earlier setting for an identical request. The key
 * copies the values into a HashSet, so lookups ignore order and repeated values.
 */
package com.avast.bc.legacy.importing.importer.policy;

import com.avast.bc.policy.settings.model.ManagedSetting;
import com.avast.bc.policy.settings.model.firewall.Firewall;
import com.avast.bc.policy.value.PolicyValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Used for storing already imported policies in memory.
 * It helps to obtain already imported policies as fast as possible.
 *
 */
final class ImportedSettingRegistry {

    /**
     * Entries are only added, never removed, so the map grows with each distinct import for as
     * long as its owner lives.
     */
    private final Map<SettingsWithFirewall, ManagedSetting> importedSettings = new HashMap<>();

    void putImportedPolicy(ManagedSetting setting, Collection<PolicyValue> settings, Firewall firewall) {
        final var settingsWithFirewall = SettingsWithFirewall.of(settings, firewall);
        // A second put with an equal key replaces the earlier setting.
        importedSettings.put(settingsWithFirewall, setting);
    }

    Optional<ManagedSetting> importedPolicy(Collection<PolicyValue> settings, Firewall firewall) {
        final var settingsWithFirewall = SettingsWithFirewall.of(settings, firewall);
        final var setting = importedSettings.get(settingsWithFirewall);
        return Optional.ofNullable(setting);
    }

    private static final class SettingsWithFirewall {

        private final Collection<PolicyValue> settings;
        private final Firewall firewall;

        static SettingsWithFirewall of(Collection<PolicyValue> settings, Firewall firewall) {
            // Copying into a HashSet makes [a, b] and [b, a, a] equal keys and keeps the key apart
            // from the caller's collection. A null collection throws here.
            return new SettingsWithFirewall(new HashSet<>(settings), firewall);
        }

        private SettingsWithFirewall(Set<PolicyValue> settings, Firewall firewall) {
            this.settings = settings;
            this.firewall = firewall;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SettingsWithFirewall)) {
                return false;
            }
            final var that = (SettingsWithFirewall) obj;
            if (!settings.equals(that.settings)) {
                return false;
            }
            // Relies on Firewall.equals; two null firewalls count as equal.
            return Objects.equals(firewall, that.firewall);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal keys hash alike. A null
            // firewall contributes 0.
            var result = 17;
            result = result * 37 + settings.hashCode();
            result = result * 37 + Objects.hashCode(firewall);
            return result;
        }
    }
}
