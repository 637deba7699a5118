/*
 * Offers data that needs no company context: the language for the current request and the
 * application's version information. The version information is passed straight through from the
 * static data service.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.model.region.Language;
import com.avast.bc.common.model.web.VersionInfo;
import com.avast.bc.common.web.reactor.ReactorRequest;
import com.avast.bc.service.main.StaticDataService;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.PublicRegistry;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.requestcontext.WebRequestContextHolder;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@PublicRegistry
@SpringTransactional
@ApplicationService
public class StaticDataWS {

    private static Logger LOGGER = LoggerFactory.getLogger(StaticDataWS.class);

    private final StaticDataService staticDataService;

    @Inject
    public StaticDataWS(
            StaticDataService staticDataService
    ) {
        this.staticDataService = staticDataService;
    }

    @ServiceOperation
    public String localeFromAcceptLanguage() {
        // The request wrapper is built from the current HTTP request's attributes, the same way
        // the signup operation builds one.
        ReactorRequest request = new ReactorRequest(WebRequestContextHolder.current().getHttpRequest().getAttributes());
        Locale locale = Language.supportedLocaleFromRequest(request);
        // Only the language part of the chosen locale is returned, so a locale for German in
        // Austria yields "de", not "de_AT".
        return locale.getLanguage();
    }

    @ServiceOperation
    public VersionInfo getVersionInfo() {
        return staticDataService.getVersionInfo();
    }

}
