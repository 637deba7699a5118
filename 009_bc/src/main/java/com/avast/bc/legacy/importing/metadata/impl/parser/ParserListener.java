/*
 * Base callbacks shared by parser listeners; by default both tolerate problems.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser;

import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;

import java.util.Map;

public interface ParserListener {
	/**
	 * The default answers CONTINUE for every error reason.
	 */
	default ParsingMode onError(final ParsingContext ctx, final ErrorReason reason, final String value) {
		return ParsingMode.CONTINUE;
	}

	default void onUnknown(final ParsingContext ctx, final String name, final Map<String, String> attributes) {}
}
