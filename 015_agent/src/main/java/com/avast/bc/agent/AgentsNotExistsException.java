/*
 * Checked exception that carries the ids of agents that were not found; callers read them through
 * getIds.
 */
package com.avast.bc.agent;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

public final class AgentsNotExistsException extends Exception {
  private final List<ByteString> ids;

  public AgentsNotExistsException(ByteString id) {
    this.ids = new ArrayList<>();
    ids.add(id);
  }

  /**
   * Stores the given list itself; no copy is made.
   */
  public AgentsNotExistsException(List<ByteString> ids) {
    this.ids = ids;
  }

  public List<ByteString> getIds() {
    return ids;
  }
}
