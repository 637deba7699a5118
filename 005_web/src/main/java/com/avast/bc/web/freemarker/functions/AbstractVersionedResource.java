/*
 * Base of the template functions that write resource URLs, optionally tagged with a version query
 * parameter. exec reads the resource path and optional extra attributes from the template call. It
 * then fills the subclass's versioned or unversioned format string, and a null version selects the
 * unversioned one.
 */
package com.avast.bc.web.freemarker.functions;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;

import java.util.List;

import org.springframework.util.Assert;

abstract class AbstractVersionedResource implements TemplateMethodModelEx {

    /**
     * Null means unversioned.
     */
    private final WebResourceVersion webResourceVersion;

    AbstractVersionedResource() {
        webResourceVersion = null;
    }

    AbstractVersionedResource(WebResourceVersion webResourceVersion) {
        this.webResourceVersion = webResourceVersion;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object exec(List args) throws TemplateModelException {
        Assert.notNull(args);

        // A call needs one or two string arguments, for example addVersionedScript('/a.js',
        // 'defer'). A non-string argument fails the cast with ClassCastException.
        Assert.isTrue(args.size() > 0, "At least 1 argument is expected.");
        Assert.isTrue(args.size() <= 2, "At most 2 arguments.");

        String resource = ((TemplateScalarModel) args.get(0)).getAsString();

        // Defaults to empty, so formats with an attribute slot still get a value.
        String additionalAttributes = "";
        if (args.size() == 2) {
            additionalAttributes = ((TemplateScalarModel) args.get(1)).getAsString();
        }

        if (isVersionedResource()) {
            // Arguments go in the order path, version, attributes. Formats with fewer %s slots
            // ignore the extra arguments, as AddVersionedResource does with attributes.
            return new SimpleScalar(String.format(versionedTemplate(), resource, webResourceVersion.getVersionAsString(), additionalAttributes));
        } else {
            return new SimpleScalar(String.format(unVersionedTemplate(), resource, additionalAttributes));
        }
    }

    private boolean isVersionedResource() {
        return webResourceVersion != null;
    }

    protected abstract String versionedTemplate();

    protected abstract String unVersionedTemplate();
}
