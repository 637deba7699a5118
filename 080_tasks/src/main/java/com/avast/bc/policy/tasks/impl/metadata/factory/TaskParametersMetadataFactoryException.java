/*
 * Unchecked error raised while building metadata from YAML, keeping the raw record or records
 * being read when it failed.
 */
package com.avast.bc.policy.tasks.impl.metadata.factory;

import java.util.Map;

public final class TaskParametersMetadataFactoryException extends RuntimeException {

  private final Map<String, Object> rawRecord;

  public TaskParametersMetadataFactoryException(Map<String, Object> rawRecord, String reason) {
    super(reason);
    this.rawRecord = rawRecord;
  }

}
