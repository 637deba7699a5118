/*
 * Describes a web console feature by its string code.
 */
package com.avast.bc.feature.web.model;

public interface WebConsoleFeature {
    String getCode();
}
