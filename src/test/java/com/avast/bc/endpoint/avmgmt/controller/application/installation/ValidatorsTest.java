/*
 * Exercises the static installation validators for proxy settings, remote port, platform and
 * feature list through their accept methods. Every refused input must raise BadRequestException,
 * and its message must contain a given fragment, usually the offending value or field name. The
 * proxy helper fills in a fixed hostname, so each case changes only the type, port, authentication
 * type or credentials it is about.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation;

import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.ProxyResource;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;

import org.junit.jupiter.api.Test;

class ValidatorsTest {

    @Test
    void proxyWithBasicAuthenticationAndCredentialsIsAccepted() {
        // The lower-case "http" and mixed-case "Basic" are accepted, so these names match without
        // regard to case. A null proxy is accepted as well, which means the proxy is optional.
        assertThatCode(() -> Validators.PROXY_VALIDATOR.accept(proxy("http", 8080, "Basic", "user", "secret")))
                .doesNotThrowAnyException();
        assertThatCode(() -> Validators.PROXY_VALIDATOR.accept(null)).doesNotThrowAnyException();
    }

    @Test
    void proxyWithoutHostnameIsRefused() {
        ProxyResource proxy = proxy("HTTP", 8080, "NONE", null, null);
        // The helper always sets a hostname, so it is blanked here to test the empty-string case.
        proxy.setHostname("");
        assertBadRequest(() -> Validators.PROXY_VALIDATOR.accept(proxy), "hostname");
    }

    @Test
    void proxyPortMustBeOneTo65535WhileRemotePortMayBeZero() {
        // Proxy ports 0 and 65536 are refused and 65535 passes, giving a range of 1 to 65535. The
        // remote port accepts 0 but refuses 65536, and its message names the number.
        assertBadRequest(() -> Validators.PROXY_VALIDATOR.accept(proxy("HTTP", 0, "NONE", null, null)), "port");
        assertBadRequest(() -> Validators.PROXY_VALIDATOR.accept(proxy("HTTP", 65536, "NONE", null, null)), "port");
        assertThatCode(() -> Validators.PROXY_VALIDATOR.accept(proxy("HTTP", 65535, "NONE", null, null)))
                .doesNotThrowAnyException();
        assertThatCode(() -> Validators.REMOTE_PORT_VALIDATOR.accept(0)).doesNotThrowAnyException();
        assertBadRequest(() -> Validators.REMOTE_PORT_VALIDATOR.accept(65536), "65536");
    }

    @Test
    void proxyOfUnknownOrMissingTypeOrAuthenticationTypeIsRefused() {
        // An unknown type is echoed in the message. A null type or authentication type gets its
        // own "not specified" message instead.
        assertBadRequest(() -> Validators.PROXY_VALIDATOR.accept(proxy("ftp", 21, "NONE", null, null)), "ftp");
        assertBadRequest(() -> Validators.PROXY_VALIDATOR.accept(proxy(null, 21, "NONE", null, null)), "Type not specified");
        assertBadRequest(() -> Validators.PROXY_VALIDATOR.accept(proxy("SOCKS", 1080, "kerberos", "u", "p")), "kerberos");
        assertBadRequest(() -> Validators.PROXY_VALIDATOR.accept(proxy("SOCKS", 1080, null, "u", "p")),
                "AuthenticationType not specified");
    }

    @Test
    void proxyAuthenticationOtherThanNoneNeedsUsernameAndPassword() {
        // NTLM needs both a username and a password, and a missing one is named in the message.
        // With "none", in any case, both may be null.
        assertBadRequest(() -> Validators.PROXY_VALIDATOR.accept(proxy("HTTP", 3128, "NTLM", null, "p")), "Username");
        assertBadRequest(() -> Validators.PROXY_VALIDATOR.accept(proxy("HTTP", 3128, "NTLM", "u", null)), "Password");
        assertThatCode(() -> Validators.PROXY_VALIDATOR.accept(proxy("HTTP", 3128, "none", null, null)))
                .doesNotThrowAnyException();
    }

    @Test
    void platformIsRequiredAndMatchedIgnoringCase() {
        assertBadRequest(() -> Validators.PLATFORM_VALIDATOR.accept(null), "not specified");
        // A null platform and an unknown platform each fail with their own message. The lower-case
        // "win_server" passes, so names match ignoring case.
        assertBadRequest(() -> Validators.PLATFORM_VALIDATOR.accept("amiga"), "amiga");
        assertThatCode(() -> Validators.PLATFORM_VALIDATOR.accept("win_server")).doesNotThrowAnyException();
    }

    @Test
    void everyListedFeatureMustBeKnown() {
        // The list is split on commas, and a repeated known feature is allowed. A single unknown
        // entry refuses the whole value, and the message quotes the full list.
        assertThatCode(() -> Validators.FEATURES_VALIDATOR.accept("ALC_CMP_FW,ALC_CMP_FW")).doesNotThrowAnyException();
        assertBadRequest(() -> Validators.FEATURES_VALIDATOR.accept("ALC_CMP_FW,teleport"), "ALC_CMP_FW,teleport");
    }

    /**
     * Runs the validation and requires a BadRequestException whose message contains the given
     * fragment.
     */
    private static void assertBadRequest(Runnable validation, String messagePart) {
        assertThatThrownBy(validation::run).isInstanceOf(BadRequestException.class).hasMessageContaining(messagePart);
    }

    private static ProxyResource proxy(String type, int port, String authenticationType, String username, String password) {
        ProxyResource proxy = new ProxyResource();
        proxy.setHostname("proxy.example.com");
        proxy.setType(type);
        proxy.setPort(port);
        proxy.setAuthenticationType(authenticationType);
        proxy.setUsername(username);
        proxy.setPassword(password);
        return proxy;
    }
}
