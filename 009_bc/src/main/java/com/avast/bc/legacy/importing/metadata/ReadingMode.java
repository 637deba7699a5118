/*
 * Tells a metadata reader whether to keep reading or to stop.
 */
package com.avast.bc.legacy.importing.metadata;

public enum ReadingMode {
    CONTINUE,
    STOP,
    ;
}
