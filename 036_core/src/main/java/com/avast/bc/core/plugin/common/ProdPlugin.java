package com.avast.bc.core.plugin.common;

/**
 * Marker interface for production plugins.
 */
public interface ProdPlugin {

}
