/*
 * Template function that returns only the resource path, with ?_v= and the version added when
 * built with one, for markup the template writes itself. It is registered as addVersionedResource.
 */
package com.avast.bc.web.freemarker.functions;

public class AddVersionedResource extends AbstractVersionedResource {

    /**
     * For example, '/img/a.png' with version 5 gives /img/a.png?_v=5. There is no attribute slot,
     * so any second argument is ignored.
     */
    private static String UN_VERSIONED_CSS_TPL = "%s";
    private static String VERSIONED_CSS_TPL = "%s?_v=%s";

    private AddVersionedResource() {
        super();
    }

    private AddVersionedResource(WebResourceVersion webResourceVersion) {
        super(webResourceVersion);
    }

    /**
     * Both factories are registered under the same name, and FreeMarkerManagerImpl chooses one
     * depending on whether a version is available.
     */
    public static AddVersionedResource newUnVersioned() {
        return new AddVersionedResource();
    }

    public static AddVersionedResource newVersioned(WebResourceVersion webResourceVersion) {
        return new AddVersionedResource(webResourceVersion);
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
        return "addVersionedResource";
    }
}
