/*
 * Template function that writes a stylesheet link tag for a path and appends the version as _v
 * when built with one. Templates call it as addVersionedCss.
 */
package com.avast.bc.web.freemarker.functions;

public class AddVersionedCss extends AbstractVersionedResource {

    /**
     * There is no slot for attributes, so a second argument is accepted but dropped. For example,
     * '/s.css' with version 3 gives href="/s.css?_v=3".
     */
    private static String UN_VERSIONED_CSS_TPL = "<link rel=\"stylesheet\" type=\"text/css\" href=\"%s\" />";
    private static String VERSIONED_CSS_TPL = "<link rel=\"stylesheet\" type=\"text/css\" href=\"%s?_v=%s\" />";

    private AddVersionedCss() {
        super();
    }

    private AddVersionedCss(WebResourceVersion webResourceVersion) {
        super(webResourceVersion);
    }

    /**
     * Instances come only from these factories, and FreeMarkerManagerImpl picks one by whether a
     * version exists.
     */
    public static AddVersionedCss newUnVersioned() {
        return new AddVersionedCss();
    }

    public static AddVersionedCss newVersioned(WebResourceVersion webResourceVersion) {
        return new AddVersionedCss(webResourceVersion);
    }

    @Override
    protected String versionedTemplate() {
        return VERSIONED_CSS_TPL;
    }

    @Override
    protected String unVersionedTemplate() {
        return UN_VERSIONED_CSS_TPL;
    }

    public static String name() {
        return "addVersionedCss";
    }
}
