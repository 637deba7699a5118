// Small replacement written for this project: reads static content from the class path.
package com.avast.web;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class StaticContentLoadModuleClassImpl implements StaticContentLoadModule {

    /**
     * The path is looked up as a class path resource from the root; paths that climb out with ".." are refused.
     */
    @Override
    public InputStream getInputStreamForPath(String path) throws FileNotFoundException {
        if (path == null || path.isEmpty() || path.contains("..")) {
            throw new FileNotFoundException(String.valueOf(path));
        }
        String resource = path.startsWith("/") ? path.substring(1) : path;
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new FileNotFoundException(path);
        }
        return in;
    }
}
