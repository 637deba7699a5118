// Small replacement written for this project: the sign-in page of the sign-in service stand-in (hosted start): POST /sign-in with an e-mail and password.
package com.avast.business.platform.user.standin;

import com.avast.bc.common.api.user.ExternalUser;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Profile;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Without the on-premise profile. A sign-in sets the session cookie that the console's services read through
 * {@link SignInStandInAccounts}; a wrong password answers 401.
 */
@RestController
@Profile("!on-premise")
public class SignInStandInController {

    private final SignInStandInAccounts accounts;

    @Inject
    public SignInStandInController(SignInStandInAccounts accounts) {
        this.accounts = accounts;
    }

    @PostMapping(value = SignInStandInAccounts.SIGN_IN_PATH, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Map<String, String>> signIn(@RequestParam("email") String email, @RequestParam("password") String password,
                                                      @RequestParam(value = "firstName", required = false) String firstName,
                                                      @RequestParam(value = "lastName", required = false) String lastName,
                                                      @RequestParam(value = "languageTag", required = false) String languageTag,
                                                      HttpServletResponse response) {
        Locale locale = languageTag == null ? null : Locale.forLanguageTag(languageTag);
        Optional<String> token = accounts.signIn(email, password, firstName, lastName, locale);
        if (!token.isPresent()) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }
        response.addCookie(sessionCookie(token.get(), -1));
        ExternalUser user = accounts.bySessionToken(token.get()).get();
        Map<String, String> body = new LinkedHashMap<>();
        body.put("id", user.getId());
        body.put("email", user.getPrimaryEmail());
        return ResponseEntity.ok(body);
    }

    @PostMapping(SignInStandInAccounts.SIGN_IN_PATH + "/logout")
    public ResponseEntity<Void> signOut(@CookieValue(value = SignInStandInAccounts.SESSION_COOKIE, required = false) String token,
                                        HttpServletResponse response) {
        accounts.signOut(token);
        response.addCookie(sessionCookie("", 0));
        return ResponseEntity.noContent().build();
    }

    static Cookie sessionCookie(String token, int maxAge) {
        Cookie cookie = new Cookie(SignInStandInAccounts.SESSION_COOKIE, token);
        cookie.setPath("/");
        cookie.setHttpOnly(true);
        cookie.setMaxAge(maxAge);
        return cookie;
    }
}
