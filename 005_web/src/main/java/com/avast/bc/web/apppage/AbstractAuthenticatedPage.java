/*
 * Page base that adds the Fusion script settings and the icon font URL to the page model, on top
 * of what AbstractPage sets. Subclasses still supply the template and page location.
 */
package com.avast.bc.web.apppage;

import com.avast.bc.web.common.HttpResponseEncoderRegistry;
import com.avast.bc.web.common.RequestWrapper;
import com.avast.bc.web.config.settings.WebSettings;

public abstract class AbstractAuthenticatedPage extends AbstractPage {


    public AbstractAuthenticatedPage(WebSettings webSettings,
            HttpResponseEncoderRegistry httpResponseEncoderRegistry) {
        super(webSettings, httpResponseEncoderRegistry);

    }

    @Override
    protected void addAllToPageModelMap(RequestWrapper request) {

        // Without Fusion settings the three fusion keys are never added. The icon font URL below
        // is added either way.
        if (webSettings.getFusion() != null) {
            addToPageModelMap("fusionEnvironment", webSettings.getFusion().getEnvironment());
            addToPageModelMap("fusionUrl", webSettings.getFusion().getUrl());
            // The configured JavaScript debug flag picks the file name. The per-request "jsdebug"
            // parameter has no effect here.
            addToPageModelMap("fusionFilename", webSettings.getFusion().getFileName(webSettings.isEnableJavaScripDebug()));
        }

        addToPageModelMap("avasticonFontUrl", webSettings.getAvasticonFontUrl());
    }

}
