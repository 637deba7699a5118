/*
 * Rewrites an input string, as the ampersand-escaping converter does.
 */
package com.avast.bc.legacy.importing.preprocessor;

public interface MetadataConverter {

    String convert(String input);

}
