/*
 * Reads the whole input stream as UTF-8 text and runs it through each registered converter in
 * registration order, each one receiving the previous one's output. It returns the result
 * re-encoded as UTF-8 in an in-memory stream. With no converters registered, the text only makes a
 * decode-encode round trip.
 */
package com.avast.bc.legacy.importing.preprocessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public final class ImportMetadataPreprocessor {
    private final List<MetadataConverter> converters = new ArrayList<>();

    public void registerConverter(MetadataConverter converter) {
        converters.add(converter);
    }

    public InputStream preprocess(InputStream input) throws IOException {
        String text = readInput(input);
        for (MetadataConverter converter : converters) {
            text = converter.convert(text);
        }

        return new ByteArrayInputStream(text.getBytes("UTF-8"));
    }

    private String readInput(InputStream input) throws IOException {
        byte[] buffer = new byte[1024];
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            int length = 0;
            // read returns -1 at end of stream; only the output buffer is closed here, and the
            // input stream is left open for its owner to close.
            while ((length = input.read(buffer)) > -1) {
                output.write(buffer, 0, length);
            }
            return new String(output.toByteArray(), Charset.forName("UTF-8"));
        }
    }
}
