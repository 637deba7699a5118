/*
 * Exposes a parser position as a MetadataContext by passing each line and column query to the
 * wrapped ParsingContext. Equality, hashing and the text form all read those two numbers through
 * the accessors, so they use whatever position the parsing context reports at the time of the
 * call.
 */
package com.avast.bc.legacy.importing.metadata.impl;

import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;
import com.avast.bc.legacy.importing.metadata.model.MetadataContext;

public final class ParsedMetadataContextAdapter implements MetadataContext {

    private final ParsingContext parsingContext;


    public ParsedMetadataContextAdapter(ParsingContext parsingContext) {
        this.parsingContext = parsingContext;
    }

    @Override
    public int lineNumber() {
        return parsingContext.lineNumber();
    }

    @Override
    public int columnNumber() {
        return parsingContext.columnNumber();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Accepts any MetadataContext implementation, not only this adapter, and compares line
        // first, then column.
        if (!(obj instanceof MetadataContext)) {
            return false;
        }

        MetadataContext that = (MetadataContext) obj;

        if (lineNumber() != that.lineNumber()) {
            return false;
        }

        return (columnNumber() == that.columnNumber());
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = (37 * result) + lineNumber();
        result = (37 * result) + columnNumber();
        return result;
    }

    @Override
    public String toString() {
        return "ParsedMetadataContext[" + lineNumber() + ", " + columnNumber() + "]";
    }

}
