package com.avast.bc.common.model.frame;

/**
 * Represents the protocol version of the data frames.
 */
public enum ProtocolVersion {
    /**
     * V1 is the only value; the trailing comma lets constants be appended.
     */
    V1,
    ;
}
