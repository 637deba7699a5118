/*
 * Failure kinds passed to ParserListener.onError along with the offending value.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser;

public enum ErrorReason {
    XML_ERROR,
    ELEMENT_START_NOT_FOUND,
    ELEMENT_END_NOT_FOUND,
    ATTRIBUTE_NOT_FOUND,
    ATTRIBUTE_FORMAT_INCORRECT
}
