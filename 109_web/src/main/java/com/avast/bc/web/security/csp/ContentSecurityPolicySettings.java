/*
 * Builds the Content-Security-Policy header value, named by HEADER_NAME. It holds fixed default,
 * script, frame and img directives, plus style and font directives. Those two also allow one extra
 * host, but only under the "local" Spring profile and when the font URL setting starts with
 * "http". The value is rebuilt on every call, reading the profiles and settings afresh. A font URL
 * that passes the checks yet cannot be parsed makes the call throw BusinessConsoleException.
 */
package com.avast.bc.web.security.csp;

import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.web.config.settings.WebSettings;
import com.google.common.collect.Sets;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.core.env.Environment;
import org.springframework.util.StringUtils;

@Named
public class ContentSecurityPolicySettings {
	public static final String HEADER_NAME = "Content-Security-Policy";

	private final WebSettings webSettings;
	private final Environment environment;

	@Inject
	public ContentSecurityPolicySettings(WebSettings webSettings, Environment environment) {
		this.webSettings = webSettings;
		this.environment = environment;
	}

	public String valueAsString() {
		ContentSecurityPolicyBuilder builder = new ContentSecurityPolicyBuilder();

		builder.addDirective(new CspDirective(DirectiveType.DEFAULT).self())
		.addDirective(new CspDirective(DirectiveType.SCRIPT).self().unsafeEval().unsafeInline())
		.addDirective(new CspDirective(DirectiveType.FRAME).self()
											.hostSource("*.frames-one.example")
											.hostSource("*.frames-two.example"))
		.addDirective(new CspDirective(DirectiveType.IMG).self().schemeSource(DataSchemas.DATA));

		// Resolved once and shared by the style and font directives, so both allow the same host.
		Optional<String> maybeCdnSimulatorHost = getCdnSimulatorHost();

		CspDirective styleSrc = new CspDirective(DirectiveType.STYLE).self().unsafeInline();
		maybeCdnSimulatorHost.ifPresent(styleSrc::hostSource);
		builder.addDirective(styleSrc);

		CspDirective fontSrc = new CspDirective(DirectiveType.FONT).self();
		maybeCdnSimulatorHost.ifPresent(fontSrc::hostSource);
		builder.addDirective(fontSrc);

		return builder.build();
	}

	private Optional<String> getCdnSimulatorHost() {
		// Only the "local" profile enables the extra host; every other profile set yields empty.
		final Set<String> activeProfiles = Sets.newHashSet(environment.getActiveProfiles());
		final boolean isCdnSimulatorProfile = activeProfiles.contains("local");
		if (!isCdnSimulatorProfile) {
			return Optional.empty();
		}
		// hasText rejects null, empty and whitespace-only values.
		if (!StringUtils.hasText(webSettings.getAvasticonFontUrl())) {
			return Optional.empty();
		}
		// Also accepts "https" URLs, since those start with "http" too.
		if (!webSettings.getAvasticonFontUrl().trim().startsWith("http")) {
			return Optional.empty();
		}

		try {
			return Optional.of(new URL(webSettings.getAvasticonFontUrl()).getHost());
		} catch (MalformedURLException e) {
			// A value such as "http//host" passes the prefix check but has no protocol separator,
			// so it fails here.
			throw new BusinessConsoleException("Invalid URL format.", e);
		}
	}
}
