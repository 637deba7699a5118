/*
 * Loads a classpath resource through this class's class loader and returns all its bytes as a
 * protobuf ByteString, for subclasses to call.
 */
package com.avast.bc.common.util;

import com.google.protobuf.ByteString;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class FeatureUtilsBase {

    protected static ByteString getFileContent(String pathPrefix, String file) throws IOException {
        ClassLoader loader = FeatureUtilsBase.class.getClassLoader();
        // The prefix is joined with no separator, so it must end with a slash if a folder is
        // meant. A missing resource raises IOException naming the joined path.
        String path = pathPrefix + file;
        URL taskDefaultResource = loader.getResource(path);
        if (taskDefaultResource == null) {
            throw new IOException(String.format("File [%s] was not found. Cannot load file content.", path));
        }
        try (InputStream in = taskDefaultResource.openStream()) {
            return ByteString.copyFrom(IOUtils.toByteArray(in));
        }
    }
}
