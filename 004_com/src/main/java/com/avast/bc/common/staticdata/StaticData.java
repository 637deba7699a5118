package com.avast.bc.common.staticdata;

/**
 * Marker interface for classes which provide application-wide static data.
 * Should be accompanied by lists of allowed values.
 */
public interface StaticData {
}
