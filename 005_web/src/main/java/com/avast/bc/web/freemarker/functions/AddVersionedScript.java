/*
 * Template function that writes a script tag for a path, with the version appended as _v when
 * built with one. It is registered as addVersionedScript.
 */
package com.avast.bc.web.freemarker.functions;

public class AddVersionedScript extends AbstractVersionedResource {

    /**
     * The second %s takes the optional attributes. With none, the tag keeps a blank before the
     * closing bracket, for example <script src="/a.js?_v=2" ></script>.
     */
    private static String UN_VERSIONED_CSS_TPL = "<script src=\"%s\" %s></script>";
    private static String VERSIONED_CSS_TPL = "<script src=\"%s?_v=%s\" %s></script>";

    private AddVersionedScript() {
        super();
    }

    private AddVersionedScript(WebResourceVersion webResourceVersion) {
        super(webResourceVersion);
    }

    public static AddVersionedScript newUnVersioned() {
        return new AddVersionedScript();
    }

    public static AddVersionedScript newVersioned(WebResourceVersion webResourceVersion) {
        return new AddVersionedScript(webResourceVersion);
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
        return "addVersionedScript";
    }
}
