/*
 * Callbacks for migration metadata events: start and end with the console type, each property, and
 * each customer; every method defaults to a no-op, so listeners override only what they need.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser;

import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;

public interface MigrationMetadataParserListener extends ParserListener {
    default void onMetadataStart(final ParsingContext ctx, final String consoleType) {}

    default void onMetadataEnd(final ParsingContext ctx, final String consoleType) {}

    default void onProperty(final ParsingContext ctx, final String key, final String value) {}

    default void onCustomer(final ParsingContext ctx, final String licenseId, final String customerNumber) {}
}
