/*
 * Exposes a position as a line number and a column number.
 */
package com.avast.bc.legacy.importing.metadata.model;

public interface MetadataContext {

    int lineNumber();

    int columnNumber();
}
