/*
 * Not-found page. It extends AbstractPage directly, so the model has only the shared keys, with no
 * Fusion or icon font settings, and renders pageNotFoundPage.ftl.
 */
package com.avast.bc.web.apppage;

import com.avast.bc.web.common.HttpResponseEncoderRegistry;
import com.avast.bc.web.common.RequestWrapper;
import com.avast.bc.web.common.TemplateLocation;
import com.avast.bc.web.config.settings.WebSettings;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PageNotFoundAppPage extends AbstractPage {

    private static final TemplateLocation TEMPLATE = TemplateLocation.getDefault("pageNotFoundPage.ftl");

    private static final String PAGE_LOCATION = "";

    @Inject
    public PageNotFoundAppPage(WebSettings webSettings, HttpResponseEncoderRegistry httpResponseEncoder) {
        super(webSettings, httpResponseEncoder);
    }

    /**
     * The keys AbstractPage sets are enough, so nothing is added here.
     */
    @Override
    protected void addAllToPageModelMap(RequestWrapper request) {
        // not necessary
    }

    @Override
    protected TemplateLocation getTemplateLocation() {
        return TEMPLATE;
    }

    /**
     * Empty, the same as the other pages.
     */
    @Override
    protected String getPageLocation() {
        return PAGE_LOCATION;
    }
}
