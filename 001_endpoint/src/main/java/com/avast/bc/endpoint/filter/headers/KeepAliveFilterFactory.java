/*
 * Adds keep-alive headers to the inherited header list once configuration is injected. The parent
 * filter then writes these headers into every request's attributes at run time.
 */
package com.avast.bc.endpoint.filter.headers;

import com.avast.bc.endpoint.config.KeepAliveSettings;
import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

import javax.annotation.PostConstruct;

/**
 * Class for configuring Keep-Alive headers.
 */
@ConfigBean
public class KeepAliveFilterFactory extends CustomHttpHeadersFilter {

    @ConfigProperty
    private KeepAliveSettings keepAliveSettings;


    @PostConstruct
    public void initHeaders() {

        // Keep-alive needs both the flag and at least one second, e.g. 30 gives "Connection:
        // Keep-Alive" plus "Keep-Alive: timeout=30", while 0 or a disabled flag gives "Connection:
        // Close". Headers are appended, so the injected list must be mutable.
        if (keepAliveSettings.useKeepAlive() && keepAliveSettings.getKeepAliveSeconds() >= 1) {
            httpHeaders.add(new HttpHeader("Connection", "Keep-Alive"));
            httpHeaders.add(new HttpHeader("Keep-Alive", String.format("timeout=%d", keepAliveSettings.getKeepAliveSeconds())));
        }
        else {
            httpHeaders.add(new HttpHeader("Connection", "Close"));
        }
    }

}
