// Small replacement written for this project: where the static content service reads its files from.
package com.avast.web;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface StaticContentLoadModule {

    /**
     * The content at the path, e.g. "/static/app.js"; throws when there is none.
     */
    InputStream getInputStreamForPath(String path) throws FileNotFoundException;
}
