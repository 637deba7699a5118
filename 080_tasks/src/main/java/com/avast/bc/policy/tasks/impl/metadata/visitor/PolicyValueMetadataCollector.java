/*
 * Visitor that turns metadata entities into flat PolicyValueMetadata entries for one station
 * platform. A list adds one LIST or TABLE entry and then its element. A scalar element is handled
 * as an ordinary value, while a node element adds one column entry per property under the node's
 * path. Every value or column whose class is an enum also adds one ITEM entry per constant beneath
 * it. Entries pile up in visit order and are read through metadata().
 */
package com.avast.bc.policy.tasks.impl.metadata.visitor;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.metadata.MetadataList;
import com.avast.bc.policy.tasks.impl.metadata.MetadataNode;
import com.avast.bc.policy.tasks.impl.metadata.MetadataValue;
import com.avast.bc.policy.tasks.impl.metadata.SimplePolicyValueMetadata;
import com.avast.bc.policy.value.PolicyValueMetadata;
import com.avast.bc.policy.value.PolicyValuePath;

import java.util.ArrayList;
import java.util.Collection;

public final class PolicyValueMetadataCollector extends MetadataEntity.Visitor {

  /**
   * Attached to every entry this collector creates.
   */
  private final StationPlatform platform;
  private final Collection<PolicyValueMetadata> metadata = new ArrayList<>();

  public PolicyValueMetadataCollector(StationPlatform platform) {
    this.platform = platform;
  }

  @Override
  public void visit(MetadataList metadata) {
    PolicyValuePath path = metadata.path();
    PolicyValueMetadata.Type type = policyTypeForListItem(metadata.itemMetadata());
    this.metadata.add(new SimplePolicyValueMetadata(path, type, platform, metadata.description()));
    MetadataEntity itemMetadata = metadata.itemMetadata();
    // The other branch gets a node, because policyTypeForListItem has already thrown for elements
    // that are neither a node nor a scalar value, such as a nested list.
    if (itemMetadata instanceof MetadataValue) {
      visit((MetadataValue) itemMetadata);
    } else {
      createTableColumns((MetadataNode) itemMetadata);
    }
  }

  private void createTableColumns(MetadataNode metadata) {
    for (String property : metadata.properties()) {
      // Columns must be scalar values; a property that is a node or a list fails this cast.
      MetadataValue columnMetadata = (MetadataValue) metadata.metadataByProperty(property);
      // Column paths sit under the element node's own path, e.g. property port gives
      // path.newLevel("port").
      PolicyValuePath path = metadata.path().newLevel(property);
      PolicyValueMetadata.Type type = type(columnMetadata);
      addValue(path, type, platform, columnMetadata.clazz(), columnMetadata.description());
    }
  }

  private PolicyValueMetadata.Type policyTypeForListItem(MetadataEntity metadata) {
    switch (metadata.type()) {
      case NODE: return PolicyValueMetadata.Type.TABLE;
      case BOOLEAN:
      case NUMBER:
      case STRING:
      case SELECTION:
        return PolicyValueMetadata.Type.LIST;
      default: throw new IllegalArgumentException("Cannot determine between table and list for metadata of list item " + metadata.type());
    }
  }

  @Override
  public void visit(MetadataValue metadata) {
    PolicyValuePath path = metadata.path();
    PolicyValueMetadata.Type type = type(metadata);
    addValue(path, type, platform, metadata.clazz(), metadata.description());
  }

  private void addValue(PolicyValuePath path, PolicyValueMetadata.Type type, StationPlatform platform, Class<?> clazz, String description) {
    metadata.add(new SimplePolicyValueMetadata(path, type, platform, description));
    if (clazz.isEnum()) {
      addEnumConstants(path, clazz);
    }
  }

  private void addEnumConstants(PolicyValuePath parentPath, Class<?> enumType) {
    Object[] constants = enumType.getEnumConstants();
    for (Object constant: constants) {
      // Constants become child levels named by their lower-cased toString, e.g. constant FAST
      // under path p gives p.newLevel("fast").
      PolicyValuePath constantPath = parentPath.newLevel(constant.toString().toLowerCase());
      // Item entries use the constructor without a description.
      metadata.add(new SimplePolicyValueMetadata(constantPath, PolicyValueMetadata.Type.ITEM, platform));
    }
  }

  private PolicyValueMetadata.Type type(MetadataValue metadata) {
    switch (metadata.type()) {
      case BOOLEAN: return PolicyValueMetadata.Type.BOOLEAN;
      case NUMBER: return PolicyValueMetadata.Type.NUMBER;
      case STRING: return PolicyValueMetadata.Type.STRING;
      case SELECTION: return PolicyValueMetadata.Type.SELECTION;
      default: throw new IllegalArgumentException("");
    }
  }

  public Collection<PolicyValueMetadata> metadata() {
    return metadata;
  }
}
