/*
 * Maps a key of one type to a value of another type.
 */
package com.avast.bc.common;

public interface EnumerationType<KEY, VALUE> {

    VALUE getValue(KEY key);
}
