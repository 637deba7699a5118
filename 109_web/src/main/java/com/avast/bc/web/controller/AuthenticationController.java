/*
 * Issues a signed token for the user in the current session, and only loads when the on-premise
 * profile is not active. The GET endpoint reads the session user, picks a subject string, and asks
 * the signing provider for a token with the user's application account id as the single entry of
 * its list argument.
 */
package com.avast.bc.web.controller;

import com.avast.business.authentication.TokenSigningProvider;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.platform.user.model.User;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.controller.AuthenticatedController;

import java.util.Collections;

import org.springframework.context.annotation.Profile;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@AuthenticatedController
@RestController
@RequestMapping("auth")
@SpringTransactional
@Profile("!on-premise")
public class AuthenticationController {
    private final CurrentSession currentSession;
    private final TokenSigningProvider tokenSigningProvider;

    public AuthenticationController(CurrentSession currentSession, TokenSigningProvider tokenSigningProvider) {
        this.currentSession = currentSession;
        this.tokenSigningProvider = tokenSigningProvider;
    }

    @GetMapping(path = "token")
    public String generateToken() {
        User user = getCurrentUser();

        // A non-empty external id wins; otherwise the internal id is used. E.g. externalId "abc"
        // gives subject "abc", while null or "" falls back to getId().toString().
        String subject = (user.getExternalId() != null && !user.getExternalId().isEmpty()) ? user.getExternalId() : user.getId().toString();
        ShardAwareId accountKey = user.getApplicationAccountId();
        // The list holds exactly one element, the account id in its web form; the third argument
        // is passed as null.
        return tokenSigningProvider.createToken(subject, Collections.singletonList(accountKey.asWebId()), null);
    }

    private User getCurrentUser() {
        User currentUser = currentSession.user();
        // A missing session user becomes a BusinessConsoleException here rather than a
        // NullPointerException later when the id fields are read.
        if (currentUser == null) {
            throw new BusinessConsoleException("User not authenticated.");
        }
        return currentUser;
    }
}
