/*
 * Value returned from onError that chooses whether parsing proceeds or halts.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser;

public enum ParsingMode {
	CONTINUE,
	STOP
}
