package com.avast.bc.legacy.importing.preprocessor;

public final class ControlCharacterRemovingConverter implements MetadataConverter {
    // Zero width character (no-break whitespace).
    private static final String ZERO_WIDTH_NO_BREAK_SPACE = String.valueOf((char) 0xFEFF);

    @Override
    public String convert(String input) {

        return input
                .replaceAll("[\u0001]", ZERO_WIDTH_NO_BREAK_SPACE)
                .replaceAll("[\u000F]", ZERO_WIDTH_NO_BREAK_SPACE)
                .replaceAll("[\u0010]", ZERO_WIDTH_NO_BREAK_SPACE)
                .replaceAll("[\u0019]", ZERO_WIDTH_NO_BREAK_SPACE)
                .replaceAll("[\u00AE]", ZERO_WIDTH_NO_BREAK_SPACE);
    }
}
