// Small replacement written for this project: resolves the account (shard context) a user works in from the active-account cookie.
package com.avast.business.web.ui.interceptor.identity;

import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.http.Request;
import com.avast.business.web.ui.authentication.ActiveAccountCookieSettings;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.Cookie;

/**
 * The cookie holds the account's shard context as hex text.
 */
@Named
public class ActiveAccountResolver {

    private final ActiveAccountCookieSettings cookieSettings;

    @Inject
    public ActiveAccountResolver(ActiveAccountCookieSettings cookieSettings) {
        this.cookieSettings = cookieSettings;
    }

    /**
     * Empty when the request has no such cookie or its value is no account id.
     */
    public Optional<ShardContext> getActiveAccount(Request request) {
        Optional<Cookie> cookie = request.getCookie(cookieSettings.getName());
        if (!cookie.isPresent() || cookie.get().getValue() == null || cookie.get().getValue().isEmpty()) {
            return Optional.empty();
        }
        try {
            return Optional.of(ByteStringShardContext.fromString(cookie.get().getValue()));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }
}
