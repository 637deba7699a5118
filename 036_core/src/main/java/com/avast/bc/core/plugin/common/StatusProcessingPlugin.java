package com.avast.bc.core.plugin.common;

import com.google.protobuf.ByteString;

/**
 * Plugin that process incoming statuses.
 * 
 * @param <T> status payload (GPB object) type
 */
public interface StatusProcessingPlugin<T> extends Plugin {

  /**
   * Returns true if processing is necessary for current status.
   * 
   * @param statusPayload status payload
   * @param senderId sender (device) ID
   * @return true if processing is necessary
   */
  boolean isStatusProcessingNecessary(T statusPayload, ByteString senderId);

  /**
   * Returns the class of the status payload.
   * 
   * @return status payload class
   */
  Class<T> getStatusPayloadClass();
}
