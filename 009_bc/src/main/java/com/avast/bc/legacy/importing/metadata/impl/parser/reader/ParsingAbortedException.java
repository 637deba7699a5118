package com.avast.bc.legacy.importing.metadata.impl.parser.reader;

/**
 * Unwinds the parsing of migration metadata when the listener stops it or the document cannot be
 * read. The listener has already been told why.
 */
public class ParsingAbortedException extends RuntimeException {

    public ParsingAbortedException() {
        super("Parsing of migration metadata was aborted.");
    }
}
