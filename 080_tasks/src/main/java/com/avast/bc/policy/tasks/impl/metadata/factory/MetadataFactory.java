/*
 * Builds a tree of metadata entities from a YAML resource on the classpath. getMetadata loads the
 * whole file into rawRecords, a map from record key to record, wraps the record stored under the
 * pair's root key and hands it to build, which dispatches on the record's type. Node and list
 * records refer to other records by key, through property values and the item key. The builders
 * look those keys up in rawRecords and call build again, recursing until scalar value records are
 * reached. rawRecords is replaced on every getMetadata call and read by every builder during that
 * call.
 */
package com.avast.bc.policy.tasks.impl.metadata.factory;

import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.metadata.MetadataFileAndKeyPair;
import com.avast.bc.policy.tasks.impl.metadata.MetadataList;
import com.avast.bc.policy.tasks.impl.metadata.MetadataNode;
import com.avast.bc.policy.tasks.impl.metadata.MetadataValue;
import com.avast.bc.policy.value.PolicyValuePath;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class MetadataFactory {

  /**
   * Parsed file of the current getMetadata call; builders resolve child record keys against it, so
   * it must be assigned before build runs.
   */
  private Map<String, Object> rawRecords;

  public MetadataEntity getMetadata(MetadataFileAndKeyPair pair) {
    rawRecords = loadRecords(pair.getFileName());
    Map<String, Object> rootRecord = (Map<String, Object>) rawRecords.get(pair.getRootKey());
    MetadataRecord record = new MetadataRecord(rootRecord);
    return build(record, null);
  }

  private Map<String, Object> loadRecords(String fileName) {
    // The class loader resolves the resource, so fileName is a classpath path; try-with-resources
    // closes the stream once parsing is done.
    try (InputStream input = MetadataFactory.class.getClassLoader().getResourceAsStream(fileName)) {
      Yaml yaml = new Yaml();
      // The top level of the YAML document has to be a mapping from record key to record mapping;
      // any other top-level value fails this cast with ClassCastException.
      return (Map<String, Object>) yaml.load(input);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private MetadataEntity build(MetadataRecord record, MetadataNode parent) {
    MetadataEntity.Type type = record.readType();

    // NODE and LIST records reference further records, while the four scalar types all become a
    // MetadataValue that keeps its type.
    switch (type) {
      case NODE: return buildMetadataNode(record, parent);
      case LIST: return buildList(record, parent);
      case BOOLEAN:
      case NUMBER:
      case STRING:
      case SELECTION:
        return buildValue(record, parent);
      default: throw new TaskParametersMetadataFactoryException(rawRecords, "Unknown type of entity: " + type);
    }
  }

  private MetadataNode buildMetadataNode(MetadataRecord record, MetadataNode parent) {
    PolicyValuePath path = record.readPath();
    String name = record.readName();
    Class<?> managingClass = record.readClass();
    String description = record.readDescription();

    Map<String, String> properties = record.readProperties();
    Map<String, MetadataEntity> propertyMetadata = new HashMap<>();
    // A node record without a properties entry yields a node with an empty property map. Each
    // entry maps a property name to the key of another record, e.g. enabled: flagRecord builds
    // rawRecords[flagRecord] and stores the result under enabled.
    if (properties != null) {
      for (Map.Entry<String, String> propertyRecord : properties.entrySet()) {
        MetadataRecord childRecord = new MetadataRecord((Map<String, Object>) rawRecords.get(propertyRecord.getValue()));
        MetadataEntity childMetadata = build(childRecord, parent);
        propertyMetadata.put(propertyRecord.getKey(), childMetadata);
      }
    }

    return new MetadataNode(parent, path, name, description, managingClass, propertyMetadata);
  }

  private MetadataEntity buildList(MetadataRecord record, MetadataNode parent) {
    PolicyValuePath path = record.readPath();
    String name = record.readName();
    String description = record.readDescription();

    // The item entry names the record that describes every element; it is built once and becomes
    // the list's element metadata.
    String itemKey = record.readItem();
    MetadataRecord itemRecord = new MetadataRecord((Map<String, Object>) rawRecords.get(itemKey));
    MetadataEntity itemMetadata = build(itemRecord, parent);
    return new MetadataList(parent, path, name, description, itemMetadata);
  }

  private MetadataEntity buildValue(MetadataRecord record, MetadataNode parent) {
    PolicyValuePath path = record.readPath();
    String name = record.readName();
    String description = record.readDescription();
    Class<?> clazz = record.readClass();
    MetadataEntity.Type type = record.readType();
    return new MetadataValue(parent, path, name, description, clazz, type);
  }

}
