package com.avast.bc.web.common;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Where a page's FreeMarker template is found, relative to the root the template loader reads
 * from: an optional directory and the template's file name.
 */
public final class TemplateLocation {

    private final String directory;
    private final String templateName;

    public TemplateLocation(String directory, String templateName) {
        this.directory = directory;
        this.templateName = templateName;
    }

    /**
     * A template that lies directly in the template root.
     */
    public static TemplateLocation getDefault(String templateName) {
        return new TemplateLocation(null, templateName);
    }

    public String getDirectory() {
        return directory;
    }

    public String getTemplateName() {
        return templateName;
    }

    /**
     * The path that the template loader is asked for, e.g. "app.ftl" or "onpremise/app.ftl".
     */
    public String evaluate() {
        if (directory == null || directory.isEmpty()) {
            return templateName;
        }
        return directory.endsWith("/") ? directory + templateName : directory + "/" + templateName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TemplateLocation that = (TemplateLocation) o;
        return Objects.equal(directory, that.directory) && Objects.equal(templateName, that.templateName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(directory, templateName);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("location", evaluate()).toString();
    }
}
