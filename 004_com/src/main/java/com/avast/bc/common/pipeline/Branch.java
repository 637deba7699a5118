/*
 * Subtype of Stage that adds no methods of its own.
 */
package com.avast.bc.common.pipeline;

public interface Branch<T> extends Stage<T> {
}
