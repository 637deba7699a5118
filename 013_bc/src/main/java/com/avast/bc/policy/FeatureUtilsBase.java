/*
 * Base for loaders that turn a defaults file name into policy bytes; subclasses implement
 * loadDefaults and can read classpath resources through getFileContent.
 */
package com.avast.bc.policy;

import com.google.protobuf.ByteString;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public abstract class FeatureUtilsBase {

    protected static ByteString getFileContent(final String pathPrefix, final String file) throws IOException {
        ClassLoader loader = FeatureUtilsBase.class.getClassLoader();
        // The prefix and the name are joined directly, so the prefix must end with its own
        // separator.
        String path = pathPrefix + file;
        URL taskDefaultResource = loader.getResource(path);
        if (taskDefaultResource == null) {
            throw new IOException(String.format("File [%s] was not found. Cannot load file content.", path));
        }
        try (InputStream stream = taskDefaultResource.openStream()) {
            return ByteString.copyFrom(IOUtils.toByteArray(stream));
        }
    }

    public abstract ByteString loadDefaults(final String defaultsFile);
}
