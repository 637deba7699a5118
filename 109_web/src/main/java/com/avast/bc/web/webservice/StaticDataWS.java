/*
 * Publicly exposes one lookup that maps the current request to a supported locale and returns just
 * its language code.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.company.model.Language;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.PublicRegistry;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.web.ui.servlet.ServletRequest;

import java.util.Locale;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Named
@PublicRegistry
@ApplicationService
public class StaticDataWS {

    private static Logger LOGGER = LoggerFactory.getLogger(StaticDataWS.class);

    @ServiceOperation
    public String localeFromAcceptLanguage() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        ServletRequest servletRequest = new ServletRequest(attributes.getRequest());

        // Only the language part is returned, so a supported locale of en_US yields "en" and the
        // country is dropped.
        Locale locale = Language.supportedLocaleFromRequest(servletRequest);
        return locale.getLanguage();
    }
}
