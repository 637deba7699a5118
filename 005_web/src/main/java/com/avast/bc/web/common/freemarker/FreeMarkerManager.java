/*
 * Loads a FreeMarker template by path for a preferred locale.
 */
package com.avast.bc.web.common.freemarker;

import freemarker.template.Template;

import java.util.Locale;

public interface FreeMarkerManager {
    Template getTemplate(Locale preferredLocale, String path) throws Exception;
}
