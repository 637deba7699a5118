/*
 * Turns the raw setting metadata returned by SettingsMetadataReader into SettingPathToOidMapping
 * objects, one per metadata entry, in the reader's order. Each entry's name is parsed as a compact
 * policy path, and its OS and type are translated by switches that map each constant to the one of
 * the same name. Its feature is converted by enum name, and its type also picks the managing
 * PolicyValue class from a static table. An OS, type or feature without a counterpart makes read()
 * throw, so one unmapped entry fails the whole load.
 */
package com.avast.bc.policy.settings.metadata.mapping;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyBlob;
import com.avast.bc.policy.settings.core.model.web.PolicyBoolean;
import com.avast.bc.policy.settings.core.model.web.PolicyList;
import com.avast.bc.policy.settings.core.model.web.PolicyNumber;
import com.avast.bc.policy.settings.core.model.web.PolicyString;
import com.avast.bc.policy.settings.core.model.web.PolicyTable;
import com.avast.bc.policy.settings.core.model.web.PolicyValue;
import com.avast.bc.policy.value.PolicyValueMetadata;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.setting.metadata.OperatingSystem;
import com.avast.bc.setting.metadata.SettingMetadata;
import com.avast.bc.setting.metadata.SettingsMetadata;
import com.avast.bc.setting.metadata.SettingsMetadataReader;
import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SettingPathToOidMappingReader {

  private static final Logger LOGGER = LoggerFactory.getLogger(SettingPathToOidMappingReader.class);
  /**
   * Type-to-PolicyValue-class table, filled once in the static block. ITEM has no entry, so ITEM
   * settings get a null managing class and report hasType() false.
   */
  private static final Map<SettingMetadata.Type, Class<? extends PolicyValue>> MANAGED_CLASSES =
      new EnumMap<>(SettingMetadata.Type.class);

  static {
    MANAGED_CLASSES.put(SettingMetadata.Type.BOOLEAN, PolicyBoolean.class);
    MANAGED_CLASSES.put(SettingMetadata.Type.NUMBER, PolicyNumber.class);
    MANAGED_CLASSES.put(SettingMetadata.Type.STRING, PolicyString.class);
    MANAGED_CLASSES.put(SettingMetadata.Type.SELECTION, PolicyList.class);
    MANAGED_CLASSES.put(SettingMetadata.Type.TABLE, PolicyTable.class);
    MANAGED_CLASSES.put(SettingMetadata.Type.BLOB, PolicyBlob.class);
  }

  public List<SettingPathToOidMapping> read() {
    // This SettingsMetadata is the imported metadata collection type, not the injectable index of
    // the same name that consumes this reader's output.
    SettingsMetadata metadata = SettingsMetadataReader.read();
    return metadata.stream().map(this::convert).collect(Collectors.toList());
  }

  private SettingPathToOidMapping convert(SettingMetadata metadata) {
    var path = PolicyValuePath.fromCompactForm(metadata.name());
    var description = metadata.description();
    // Converts by name: valueOf throws IllegalArgumentException when BCLicenseFeature has no
    // constant with the feature's name.
    var feature = BCLicenseFeature.valueOf(metadata.feature().toString());
    var obsolete = metadata.obsolete();
    var isSubValue = metadata.isSubValue();
    var metadataType = metadata.type();
    var managingClass = MANAGED_CLASSES.get(metadataType);
    var oid = metadata.oid();
    var platform = convertPlatform(metadata.os());
    var type = convertType(metadata.type());

    var mapping =
        SettingPathToOidMapping.newBuilder().withPlatform(platform).withHierarchy(path).withFeature(feature).withOid(oid)
            .withObsolete(obsolete).subValue(isSubValue).managedBy(managingClass).ofType(type)
            .withDescription(description).build();

    return mapping;
  }

  private StationPlatform convertPlatform(OperatingSystem os) {
    // Switching on a null OperatingSystem throws NullPointerException before any case is tried;
    // other unlisted values reach the default and throw.
    switch (os) {
      case WIN_SRV:
        return StationPlatform.WIN_SRV;
      case WIN_WKS:
        return StationPlatform.WIN_WKS;
      case MAC:
        return StationPlatform.MAC;
      default:
        throw new IllegalStateException("Unexpected type of operating system " + os);
    }
  }

  private PolicyValueMetadata.Type convertType(SettingMetadata.Type type) {
    // Each of the seven listed types maps to the constant of the same name; MANAGED_CLASSES covers
    // only six of them, leaving out ITEM.
    switch (type) {
      case SELECTION:
        return PolicyValueMetadata.Type.SELECTION;
      case BOOLEAN:
        return PolicyValueMetadata.Type.BOOLEAN;
      case STRING:
        return PolicyValueMetadata.Type.STRING;
      case NUMBER:
        return PolicyValueMetadata.Type.NUMBER;
      case BLOB:
        return PolicyValueMetadata.Type.BLOB;
      case ITEM:
        return PolicyValueMetadata.Type.ITEM;
      case TABLE:
        return PolicyValueMetadata.Type.TABLE;
      default:
        throw new IllegalStateException("Unexpected type of metadata: " + type);
    }
  }
}
