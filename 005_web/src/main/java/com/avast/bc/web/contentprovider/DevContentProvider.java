/*
 * Serves static files from local directories by mapping a slash-separated request path onto each
 * root in the order the roots were added. It opens the first candidate that exists and is a
 * regular file. Roots come only from addRootConfiguration, and the injected WebSettings is read
 * only for its development-mode flag, which decides whether development-only roots take part. Per
 * root, regex excludes and a containment check can drop a candidate before it is tried.
 */
package com.avast.bc.web.contentprovider;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.web.config.settings.WebSettings;
import com.avast.web.StaticContentLoadModule;
import com.google.api.client.util.Lists;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DevContentProvider implements StaticContentLoadModule {

    private final WebSettings webSettings;

    public DevContentProvider(WebSettings webSettings) {
        this.webSettings = webSettings;
    }

    private static final Logger logger = LoggerFactory.getLogger(DevContentProvider.class);

    /**
     * Searched in insertion order, so an earlier root shadows a later root that holds the same
     * relative path.
     */
    private List<RootConfiguration> roots = Lists.newArrayList();

    public void addRootConfiguration(RootConfiguration rootConfiguration) {
        // Rejects null here, so the lookup loop never meets a null root.
        ArgumentAssertion.mustNotBeNull(rootConfiguration, "RootConfiguration");

        this.roots.add(rootConfiguration);
    }

    @Override
    public InputStream getInputStreamForPath(String path) throws FileNotFoundException {

        if (StringUtils.isNotEmpty(path)) {
            logger.debug("Converting path: {}", path);

            // Only the separators change. The root is then joined by plain concatenation, so root
            // /srv/web and path /js/app.js give /srv/web/js/app.js on Unix.
            String localizedHome = path.replace("/", File.separator);
            logger.debug("Path: {} converted to: {}", path, localizedHome);

            // Keeps the last in-root candidate even when it does not exist; it stays null only if
            // there are no roots or every root was skipped.
            File contentFile = null;
            loop:
            for (RootConfiguration root : roots) {

                // skip root, if it is only for development mode and development mode is not set
                if (!webSettings.isDevelopmentMode() && root.onlyDevelopmentMode) {
                    continue;
                }

                String fullPath = root.getPath() + localizedHome;

                if (root.getExcludes() != null) {
                    for (String exclude : root.getExcludes()) {
                        // String.matches needs the whole path to match. So .*\.map excludes
                        // /srv/web/js/app.js.map, but a bare \.map excludes nothing.
                        if (fullPath.matches(exclude)) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Path: {} was excluded by pattern: {}", fullPath, exclude);
                            }
                            continue loop;
                        }
                    }
                }

                File candidate = new File(fullPath);
                if (!isInsideRoot(root.getPath(), candidate)) {
                    logger.debug("Path: {} points outside of root: {}", fullPath, root.getPath());
                    continue;
                }

                contentFile = candidate;
                if (contentFile.exists()) {
                    logger.debug("Found {}.", contentFile.getPath());
                    break;
                }
            }

            if (contentFile == null) {
                throw new FileNotFoundException("Unable to find requested resource!");
            }

            // When no root held an existing file, contentFile is the last candidate, which is not
            // a file, so the lookup fails here with the folder message rather than the not-found
            // one.
            if (contentFile.isFile()) {
                return new FileInputStream(contentFile);
            } else {
                // path points to a folder (or to nothing), which cannot be served
                throw new FileNotFoundException("Trying to load folder.");
            }
        } else {
            logger.error("Path for loading using staticContentLoadModule is empty.");
            throw new FileNotFoundException();
        }
    }

    /**
     * Normalizes both sides so that dot-dot segments resolve before comparing:
     * /srv/web/../secret.txt becomes /srv/secret.txt and fails. Path.startsWith compares whole
     * name elements, so /srv/webx is not inside /srv/web. An empty root means the filesystem root,
     * and an unparseable path counts as outside.
     */
    private static boolean isInsideRoot(String rootPath, File file) {
        try {
            Path base = Paths.get(StringUtils.isEmpty(rootPath) ? File.separator : rootPath).toAbsolutePath().normalize();
            return file.getAbsoluteFile().toPath().normalize().startsWith(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Configuration for each source directory
     *
     */
    public static class RootConfiguration {
        private String path;
        /**
         * Starts empty; the lookup also tolerates null, which the setter or the two-argument
         * constructor can store.
         */
        private List<String> excludes = new ArrayList<String>();

        private boolean onlyDevelopmentMode = false;

        public RootConfiguration() {
        }

        public RootConfiguration(String path) {
            this.path = path;
        }

        public RootConfiguration(String path, List<String> excludes) {
            this.path = path;
            this.excludes = excludes;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public List<String> getExcludes() {
            return excludes;
        }

        public void setExcludes(List<String> excludes) {
            this.excludes = excludes;
        }

        public boolean isOnlyDevelopmentMode() {
            return onlyDevelopmentMode;
        }

        public void setOnlyDevelopmentMode(boolean onlyDevelopmentMode) {
            this.onlyDevelopmentMode = onlyDevelopmentMode;
        }
    }
}
