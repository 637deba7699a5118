/*
 * Sets up Spring Security for every request whose URI does not contain "/static". Matched requests
 * get no HTTP session and no stored security context. A session-less CSRF check applies to the
 * login form only. Access-denied cases go to the injected handler. Responses carry cache-control,
 * XSS, content-type-options, HSTS, SAMEORIGIN frame options and custom static headers. A
 * Content-Security-Policy header is added as well when web settings enable it.
 */
package com.avast.bc.web.config;

import com.avast.bc.web.config.settings.CustomHeaders;
import com.avast.bc.web.config.settings.LoginSettings;
import com.avast.bc.web.endpoint.login.AnonymousCsrfTokenRepository;
import com.avast.bc.web.endpoint.login.LoginController;
import com.avast.bc.web.security.csp.ContentSecurityPolicySettings;
import com.avast.bc.web.config.settings.WebSettings;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.access.AccessDeniedHandler;
import org.springframework.security.web.context.NullSecurityContextRepository;
import org.springframework.security.web.csrf.LazyCsrfTokenRepository;
import org.springframework.security.web.header.Header;
import org.springframework.security.web.header.writers.StaticHeadersWriter;
import org.springframework.security.web.header.writers.frameoptions.XFrameOptionsHeaderWriter;

@Configuration
@EnableWebSecurity
public class WebSecurityConfiguration extends WebSecurityConfigurerAdapter {

    @Inject
    private ContentSecurityPolicySettings contentSecurityPolicySettings;

    /**
     * Receives CSRF failures among other access denials; JsonRpcAccessDeniedHandler in this
     * package is a named bean of this type that answers token failures with JSON.
     */
    @Inject
    private AccessDeniedHandler accessDeniedHandler;

    @Inject
    private LoginSettings loginSettings;

    @Inject
    private WebSettings webSettings;

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // The matcher is a substring test, so any URI containing "/static" anywhere, e.g.
        // "/app/static/x.js", skips this whole chain, headers included.
        // SessionCreationPolicy.NEVER stops Spring Security from creating sessions, and
        // NullSecurityContextRepository keeps no authentication between requests. Because of this,
        // CSRF tokens come from AnonymousCsrfTokenRepository, and they are checked only when the
        // URI equals LoginController.PATH exactly.
        http
            .requestMatcher(r -> !r.getRequestURI().contains("/static"))
                .exceptionHandling()
                    .accessDeniedHandler(accessDeniedHandler)
                    .and()
                .sessionManagement()
                    .sessionCreationPolicy(SessionCreationPolicy.NEVER).and()
                .securityContext()
                    .securityContextRepository(new NullSecurityContextRepository())
                    .and()
                .csrf()
                    // token repository that does not rely on a session; a token is saved, and its cookie set, only
                    // once a page reads it
                    .csrfTokenRepository(new LazyCsrfTokenRepository(new AnonymousCsrfTokenRepository(loginSettings)))
                    // require the token only for the login form
                    .requireCsrfProtectionMatcher(r -> LoginController.PATH.equals(r.getRequestURI()))
                    .and()
                .headers()
                    .cacheControl()
                    .and()
                    .xssProtection()
                    .and()
                    .contentTypeOptions()
                    .and()
                    .httpStrictTransportSecurity()
                    .and()
                .addHeaderWriter(new StaticHeadersWriter(customHeaders()))
                .addHeaderWriter(new XFrameOptionsHeaderWriter(XFrameOptionsHeaderWriter.XFrameOptionsMode.SAMEORIGIN));

        // The policy value is read once, while the chain is configured, and is then written on
        // every matched response.
        if (webSettings.isEnabledCsp()) {
            http
                .headers()
                .addHeaderWriter(new StaticHeadersWriter("Content-Security-Policy", contentSecurityPolicySettings.valueAsString()));
        }
    }

    /**
     * Builds a new CustomHeaders on each call and maps each key/value entry to a Spring Header;
     * the list feeds the StaticHeadersWriter in configure.
     */
    public List<Header> customHeaders() {
        return new CustomHeaders().getHeaders()
            .stream()
            .map(h -> new Header(h.getKey(), h.getValue()))
            .collect(Collectors.toList());
    }
}
