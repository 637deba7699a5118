package com.avast.bc.common.model.common;

/**
 * Marker interface.
 */
public interface ObjectContext {

}
