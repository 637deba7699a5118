/*
 * Signup page. It reuses the authenticated page's model, meaning the shared keys plus the Fusion
 * and icon font settings, and renders app_signup.ftl with an empty page location.
 */
package com.avast.bc.web.apppage;

import com.avast.bc.web.common.HttpResponseEncoderRegistry;
import com.avast.bc.web.common.TemplateLocation;
import com.avast.bc.web.config.settings.WebSettings;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class SignupAppPage extends AbstractAuthenticatedPage {

    private static Logger LOGGER = LoggerFactory.getLogger(SignupAppPage.class);

    private static final TemplateLocation TEMPLATE = TemplateLocation.getDefault("app_signup.ftl");

    private static final String PAGE_LOCATION = "";

    @Inject
    public SignupAppPage(WebSettings webSettings, HttpResponseEncoderRegistry httpResponseEncoder) {
        super(webSettings, httpResponseEncoder);
    }

    @Override
    protected TemplateLocation getTemplateLocation() {
        return TEMPLATE;
    }

    @Override
    protected String getPageLocation() {
        return PAGE_LOCATION;
    }
}
