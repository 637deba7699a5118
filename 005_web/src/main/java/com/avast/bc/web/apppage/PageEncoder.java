/*
 * Page encoder that renders through the shared FreeMarker base encoder, always using the English
 * locale.
 */
package com.avast.bc.web.apppage;

import com.avast.bc.web.common.RequestWrapper;
import com.avast.bc.web.common.freemarker.FreeMarkerManager;
import com.avast.bc.web.common.response.AbstractPageEncoder;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PageEncoder extends AbstractPageEncoder {

    @Inject
    public PageEncoder(FreeMarkerManager freeMarkerManager) {
        super(freeMarkerManager);
    }

    @Override
    protected Locale getLocale(RequestWrapper requestWrapper) {
        // Ignores the request, so every page renders in English.
        return Locale.ENGLISH;
    }
}
