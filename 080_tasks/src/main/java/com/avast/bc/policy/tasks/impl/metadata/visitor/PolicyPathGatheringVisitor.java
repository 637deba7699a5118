/*
 * Visitor that records the path of every list and value entity it visits, in visit order and
 * keeping duplicates; nodes add nothing. paths() hands out the live collection, so it keeps
 * growing with further visits.
 */
package com.avast.bc.policy.tasks.impl.metadata.visitor;

import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.metadata.MetadataList;
import com.avast.bc.policy.tasks.impl.metadata.MetadataValue;
import com.avast.bc.policy.value.PolicyValuePath;

import java.util.ArrayList;
import java.util.Collection;

public final class PolicyPathGatheringVisitor extends MetadataEntity.Visitor {

  private final Collection<PolicyValuePath> paths = new ArrayList<>();

  @Override
  public void visit(MetadataList metadata) {
    paths.add(metadata.path());
  }

  @Override
  public void visit(MetadataValue metadata) {
    paths.add(metadata.path());
  }

  public Collection<PolicyValuePath> paths() {
    return paths;
  }

}
