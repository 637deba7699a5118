package com.avast.bc.station.activation;

import com.google.protobuf.ByteString;

/**
 * Determines whether a Station can be automatically activated
 */
public interface AutomaticActivationCondition {

    /**
     * Takes both ids so an implementation can decide per company and station.
     */
    Boolean isAutoActivationEnabled(final ByteString companyId, final ByteString stationId);
}
