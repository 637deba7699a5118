/*
 * Immutable line and column position in the parsed input, compared by value; NO_CONTEXT, with both
 * set to -1, stands for errors with no known position.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser.reader;

import com.avast.bc.util.assertion.ArgumentAssertion;

public final class ParsingContext {

    public static ParsingContext NO_CONTEXT = new ParsingContext(-1, -1);

    private final int lineNumber;
    private final int columnNumber;

    ParsingContext(int lineNumber, int columnNumber) {
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
    }

    public int lineNumber() {
        return lineNumber;
    }

    public int columnNumber() {
        return columnNumber;
    }

    public ParsingContext offset(ParsingContext base) {
        ArgumentAssertion.mustNotBeNull(base, "Parsing context");

        int realLineNumber = lineNumber + base.lineNumber();
        int realColumn = columnNumber + base.columnNumber;

        return new ParsingContext(realLineNumber, realColumn);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ParsingContext)) {
            return false;
        }

        ParsingContext that = (ParsingContext) obj;
        if (this.lineNumber() != that.lineNumber()) {
            return false;
        }

        if (this.columnNumber() != that.columnNumber()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = 37 * result + lineNumber();
        result = 37 * result + columnNumber();

        return result;
    }

    @Override
    public String toString() {
        return "ParsingContext[line=" + lineNumber() + ",column=" + columnNumber() + "]";
    }
}
