/*
 * Checked exception for metadata parsing failures that keeps the ParsingContext where the failure
 * happened and wraps either an XMLStreamException or a text reason.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser;

import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;

import javax.xml.stream.XMLStreamException;

public final class MigrationMetadataParserException extends Exception {
	private final ParsingContext context;

	public MigrationMetadataParserException(final XMLStreamException cause, final ParsingContext context) {
		super(cause);
		this.context = context;
	}

	public MigrationMetadataParserException(final String reason, final ParsingContext context) {
		super(reason);
		this.context = context;
	}

	public ParsingContext context() {
		return this.context;
	}

	/**
	 * Returns null for exceptions built from a text reason, because that constructor sets no
	 * cause.
	 */
	public XMLStreamException xmlCause() {
		return (XMLStreamException) this.getCause();
	}

	public int lineNumber() {
		return this.context.lineNumber();
	}
}
