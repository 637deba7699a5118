/*
 * Finds the JAR manifest that sits beside a given class and reads it. load first derives the
 * manifest URL from the class's own resource URL, then opens and parses it. A URL that cannot be
 * built or read is logged as a warning and gives an empty Optional instead of an exception.
 */
package com.avast.bc.manifest.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Optional;
import java.util.jar.Manifest;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ApplicationManifestLoaderImpl implements ApplicationManifestLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationManifestLoaderImpl.class);
    private static final String CLASS_SUFFIX = ".class";

    @Override
    public Optional<Manifest> load(Class applicationClass) {
        String manifestPath = manifestPath(applicationClass);
        return readManifest(manifestPath);
    }

    private Optional<Manifest> readManifest(String manifestPath) {
        // MalformedURLException is a subclass of IOException, so a bad URL string also ends up in
        // the empty result.
        try (InputStream manifestStream = new URL(manifestPath).openStream()) {
            return Optional.of(new Manifest(manifestStream));
        } catch (IOException e) {
            LOGGER.warn("Unable to load application manifest!");
            return Optional.empty();
        }
    }

    private String manifestPath(Class applicationClass) {
        String className = applicationClass.getSimpleName() + CLASS_SUFFIX;
        // Gives the URL of the class's own bytecode, for example
        // "jar:file:/app.jar!/com/x/Foo.class".
        String classPath = applicationClass.getResource(className).toString();
        String classRelativePath = applicationClass.getName().replace('.', '/');
        // For com.x.Foo the path "com/x/Foo" becomes "META-INF/MANIFEST.MF", giving
        // "jar:file:/app.jar!/META-INF/MANIFEST.MF.class".
        String manifestPath = classPath.replace(classRelativePath, "META-INF/MANIFEST.MF");
        // Strips the leftover ".class" so the example ends at ".../META-INF/MANIFEST.MF".
        manifestPath = manifestPath.replace(CLASS_SUFFIX, "");
        return manifestPath;
    }
}
