/*
 * Visitor that indexes each visited list and value entity by its path so getByPath can find it
 * later. Nodes are not indexed, and a later entity with an equal path replaces the earlier one. An
 * unknown path gives an empty Optional.
 */
package com.avast.bc.policy.tasks.impl.metadata.visitor;

import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.metadata.MetadataList;
import com.avast.bc.policy.tasks.impl.metadata.MetadataValue;
import com.avast.bc.policy.value.PolicyValuePath;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class VisitedLeafNodes extends MetadataEntity.Visitor {

  private final Map<PolicyValuePath, MetadataEntity> leaves = new HashMap<>();

  @Override
  public void visit(MetadataList metadata) {
    leaves.put(metadata.path(), metadata);
  }

  @Override
  public void visit(MetadataValue metadata) {
    leaves.put(metadata.path(), metadata);
  }

  public Optional<MetadataEntity> getByPath(PolicyValuePath path) {
    return Optional.ofNullable(leaves.get(path));
  }
}
