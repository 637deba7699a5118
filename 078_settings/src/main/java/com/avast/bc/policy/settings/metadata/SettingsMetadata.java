/*
 * Loads every setting path-to-OID mapping once, at construction, and indexes it two ways: by
 * policy path then platform, and by OID then platform. A lookup by path returns null for an
 * unknown path or platform. A lookup by OID returns null only for an unknown OID, and throws when
 * the OID exists but has no entry for that platform. Predicate queries scan the full loaded list.
 * The fields are final and only read after construction, so picking up changed metadata needs a
 * new instance.
 */
package com.avast.bc.policy.settings.metadata;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMappingReader;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Named;

@Named
public final class SettingsMetadata {

  public static final String GLOBAL_PACKET_RULES_SETTING =
      "avast.active_protection.firewall.firewall_policies.packet_rules.global_rules";
  public static final String APPLICATION_PACKET_RULES_SETTING =
      "avast.active_protection.firewall.firewall_policies.packet_rules.application_rules";

  /**
   * This is the downstream collector for each key and platform group. groupingBy never yields an
   * empty list, so a size other than 1 means two mappings share the same path or OID on one
   * platform, and building the index fails with the duplicates in the message.
   */
  private static final Function<List<SettingPathToOidMapping>, SettingPathToOidMapping> FIRST_ITEM_EXTRACTOR =
      list -> {
        if (list.size() != 1) {
          throw new RuntimeException("Not 1 mapping object for one path and system: " + list);
        }
        return list.get(0);
      };
  /**
   * Holds the mappings in the order the reader returned them; get(...) filters this list.
   */
  private final List<SettingPathToOidMapping> mappings;
  private final Map<PolicyValuePath, Map<StationPlatform, SettingPathToOidMapping>> byPathAndPlatform;
  private final Map<String, Map<StationPlatform, SettingPathToOidMapping>> byOidAndPlatform;

  public SettingsMetadata() {
    this.mappings = new SettingPathToOidMappingReader().read();
    this.byPathAndPlatform = createByPathAndPlatformMappings(this.mappings);
    this.byOidAndPlatform = createByOidAndPlatform(this.mappings);
  }

  private Map<PolicyValuePath, Map<StationPlatform, SettingPathToOidMapping>> createByPathAndPlatformMappings(
      List<SettingPathToOidMapping> mappings) {
    // groupingBy throws NullPointerException for a null key, so a mapping that lacks a path or
    // platform stops construction.
    return mappings.stream().collect(
        Collectors.groupingBy(SettingPathToOidMapping::getPath, HashMap::new,
                              Collectors.groupingBy(SettingPathToOidMapping::getPlatform, HashMap::new,
                                                    Collectors.collectingAndThen(
                                                        Collectors.toList(),
                                                        FIRST_ITEM_EXTRACTOR))));
  }

  private Map<String, Map<StationPlatform, SettingPathToOidMapping>> createByOidAndPlatform(
      List<SettingPathToOidMapping> mappings) {
    // Has the same shape as the path index, keyed by OID instead; a null OID also fails here.
    return mappings.stream().collect(
        Collectors.groupingBy(SettingPathToOidMapping::getOid, HashMap::new,
                              Collectors.groupingBy(SettingPathToOidMapping::getPlatform, HashMap::new,
                                                    Collectors.collectingAndThen(
                                                        Collectors.toList(),
                                                        FIRST_ITEM_EXTRACTOR))));
  }

  public Optional<SettingPathToOidMapping> tryMap(PolicyValuePath path, StationPlatform platform) {
    return Optional.ofNullable(map(path, platform));
  }

  public SettingPathToOidMapping map(PolicyValuePath path, StationPlatform platform) {
    ArgumentAssertion.mustNotBeNull(path, "path");
    ArgumentAssertion.mustNotBeNull(platform, "platform");

    // An unknown path gives null, and a known path asked for a platform it has no entry for also
    // gives null, through the inner get.
    if (!byPathAndPlatform.containsKey(path)) {
      return null;
    }

    return byPathAndPlatform.get(path).get(platform);
  }

  /**
   * Gets metadata for policy paths matching the given predicate
   */
  public Collection<SettingPathToOidMapping> get(Predicate<SettingPathToOidMapping> predicate) {
    return mappings.stream().filter(predicate).collect(Collectors.toList());
  }

  public SettingPathToOidMapping map(String oid, StationPlatform platform) {
    ArgumentAssertion.mustNotBeNullOrEmpty(oid, "OID");
    ArgumentAssertion.mustNotBeNull(platform, "Platform");

    // Unlike the path lookup, only a wholly unknown OID returns null here; an OID defined just for
    // MAC and asked for WIN_WKS throws below.
    if (!byOidAndPlatform.containsKey(oid)) {
      return null;
    }

    var result = byOidAndPlatform.get(oid).get(platform);
    if (result == null) {
      throw new NoSuchElementException("There is no OID matching platform " + platform + " and oid " + oid);
    }
    return result;
  }

  /**
   * True if the path has a mapping for at least one platform, whichever platform that is.
   */
  public boolean isValidPath(PolicyValuePath path) {
    return byPathAndPlatform.containsKey(path);
  }
}
