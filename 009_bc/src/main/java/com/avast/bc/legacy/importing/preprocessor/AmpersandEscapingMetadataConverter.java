package com.avast.bc.legacy.importing.preprocessor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AmpersandEscapingMetadataConverter implements MetadataConverter {

    /**
     * Escapes every & not already starting &gt; &lt; &quot; or &amp;, so "a & b&amp;" becomes "a
     * &amp; b&amp;".
     */
    private static final Pattern PATTERN = Pattern.compile("&(?!(gt;|lt;|quot;|amp;))");
    private static final String ESCAPED_AMPERSAND = "&amp;";

    @Override
    public String convert(final String input) {
        final Matcher m = PATTERN.matcher(input);
        return m.replaceAll(ESCAPED_AMPERSAND);
    }

}
