/*
 * Gives typed read access to one raw YAML record map, from which MetadataFactory pulls the type,
 * path, name, class, description, properties and item entries. Each reader fetches its key from
 * the wrapped map and converts it. An unknown type name, a class that cannot be loaded or a
 * non-String value is reported as a TaskParametersMetadataFactoryException that carries the
 * record.
 */
package com.avast.bc.policy.tasks.impl.metadata.factory;

import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.value.PolicyValuePath;

import java.util.Locale;
import java.util.Map;

final class MetadataRecord {

  private final Map<String, Object> rawRecord;

  MetadataRecord(Map<String, Object> rawRecord) {
    this.rawRecord = rawRecord;
  }

  MetadataEntity.Type readType() {
    String typeString = readString("type");
    try {
      // Matching ignores surrounding blanks and case, so ' list ' becomes LIST; the English locale
      // keeps the upper-casing independent of the default locale.
      return MetadataEntity.Type.valueOf(typeString.trim().toUpperCase(Locale.ENGLISH));
    } catch (IllegalArgumentException exc) {
      throw new TaskParametersMetadataFactoryException(rawRecord, "String '" + typeString + "' does not match any metadata entity type.");
    }

  }

  PolicyValuePath readPath() {
    String pathString = readString("path");
    // The string is parsed in PolicyValuePath's compact form.
    return PolicyValuePath.fromCompactForm(pathString);
  }

  String readName() {
    return readString("name");
  }

  Class<?> readClass() {
    String fqcn = readString("class");
    return loadClass(fqcn);
  }

  String readDescription() {
    return readString("description");
  }

  Map<String, String> readProperties() {
    // Returned as is, with no String check on keys or values, and null when the record has no
    // properties entry.
    return (Map<String, String>) rawRecord.get("properties");
  }

  String readItem() {
    return readString("item");
  }

  private String readString(String key) {
    try {
      String value = (String) rawRecord.get(key);
      if (value == null) {
        throw new TaskParametersMetadataFactoryException(rawRecord, "There is no value for key '" + key + "'.");
      }
      return value;
    } catch (ClassCastException exc) {
      throw new TaskParametersMetadataFactoryException(rawRecord, "There is no String under key '" + key + "'.");
    } catch (Exception exc) {
      return null;
    }
  }

  private Class<?> loadClass(String fqcn) {
    try {
      // The name must be fully qualified; a class that cannot be found is rethrown with the record
      // attached.
      return Class.forName(fqcn);
    } catch (ReflectiveOperationException exc) {
      throw new TaskParametersMetadataFactoryException(rawRecord, "Cannot load class '" + fqcn + ".");
    }
  }

}
