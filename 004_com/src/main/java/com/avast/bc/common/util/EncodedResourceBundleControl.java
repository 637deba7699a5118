/*
 * A ResourceBundle.Control for ResourceBundle.getBundle that decodes properties bundles with a
 * chosen charset. newBundle handles only the "java.properties" format and passes every other
 * format to the default control. Locale fallback order and bundle caching stay with ResourceBundle
 * itself.
 */
package com.avast.bc.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Resource bundle control that reads properties files in the given encoding instead of
 * ISO-8859-1. Class bundles are loaded as by the default control.
 */
public class EncodedResourceBundleControl extends ResourceBundle.Control {

    private static final String PROPERTIES_FORMAT = "java.properties";
    private static final String PROPERTIES_SUFFIX = "properties";

    private final String encoding;

    public EncodedResourceBundleControl(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
            throws IllegalAccessException, InstantiationException, IOException {
        if (!PROPERTIES_FORMAT.equals(format)) {
            return super.newBundle(baseName, locale, format, loader, reload);
        }

        // For example, baseName "messages" with locale fr_BE gives bundle name "messages_fr_BE"
        // and resource "messages_fr_BE.properties". toResourceName also turns dots in the name
        // into slashes.
        String resourceName = toResourceName(toBundleName(baseName, locale), PROPERTIES_SUFFIX);
        InputStream stream = null;
        // On reload the resource is opened with caching turned off, so an edited file is read
        // fresh instead of from a cached connection.
        if (reload) {
            URL url = loader.getResource(resourceName);
            if (url != null) {
                URLConnection connection = url.openConnection();
                if (connection != null) {
                    connection.setUseCaches(false);
                    stream = connection.getInputStream();
                }
            }
        } else {
            stream = loader.getResourceAsStream(resourceName);
        }

        // Returning null tells ResourceBundle that this candidate locale has no bundle, so it goes
        // on to the next fallback.
        if (stream == null) {
            return null;
        }
        // An unknown encoding name makes the InputStreamReader constructor throw
        // UnsupportedEncodingException, which is an IOException. Closing the reader also closes
        // the stream.
        try (Reader reader = new InputStreamReader(stream, encoding)) {
            return new PropertyResourceBundle(reader);
        }
    }
}
