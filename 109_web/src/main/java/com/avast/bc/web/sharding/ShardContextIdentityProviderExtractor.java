/*
 * Derives the shard context from the caller's identity. The identity provider reads the external
 * user from the request, and the user mapping service lists the accounts that user maps to. A user
 * with exactly one account gets that account. With several accounts, the active account resolved
 * from the request is used only if it is one of the user's accounts. Exceptions are logged at
 * debug level and, like every other unresolved case, give an empty result.
 */
package com.avast.bc.web.sharding;

import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.platform.user.UserMappingService;
import com.avast.bc.common.api.user.ExternalUser;
import com.avast.business.web.core.sharding.ShardContextExtractor;
import com.avast.business.web.ui.authentication.IdentityProvider;
import com.avast.business.web.ui.interceptor.identity.ActiveAccountResolver;
import com.avast.business.web.ui.servlet.ServletRequest;

import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ShardContextIdentityProviderExtractor implements ShardContextExtractor {

    private static Logger LOG = LoggerFactory.getLogger(ShardContextIdentityProviderExtractor.class);

    private final IdentityProvider identityProvider;
    private final UserMappingService userMappingService;
    private final ActiveAccountResolver activeAccountResolver;

    @Inject
    public ShardContextIdentityProviderExtractor(IdentityProvider identityProvider, UserMappingService userMappingService, ActiveAccountResolver activeAccountResolver) {
        this.identityProvider = identityProvider;
        this.userMappingService = userMappingService;
        this.activeAccountResolver = activeAccountResolver;
    }

    @Override
    public Optional<ShardContext> extractShardContext(ProceedingJoinPoint pjp, HttpServletRequest request) {
        try {
            // One wrapped request is shared by the identity lookup and the active-account lookup.
            ServletRequest servletRequest = new ServletRequest(request);

            Optional<ExternalUser> identity = identityProvider.identityFromRequest(servletRequest, null);
            // hasAnyAccount is checked before getAccounts, so a user with no mapped accounts goes
            // straight to the empty result.
            if (identity.isPresent() && userMappingService.hasAnyAccount(identity.get())) {
                Set<ShardContext<?>> accounts = userMappingService.getAccounts(identity.get());

                // A single account wins whatever account is marked active. Two or more accounts
                // fall back to the active-account lookup.
                if (accounts.size() == 1) {
                    return Optional.of(accounts.iterator().next());
                } else {
                    Optional<ShardContext> activeAccount = activeAccountResolver.getActiveAccount(servletRequest);
                    // The membership check keeps an active account that the user does not map to
                    // from choosing the shard. For example, with accounts {A, B} and active
                    // account C the result is empty.
                    if (activeAccount.isPresent() && accounts.contains(activeAccount.get())) {
                        return Optional.of(activeAccount.get());
                    }
                }
            }
        } catch (Exception e) {
            LOG.debug("There was a problem when trying to extract identity", e);
        }
        return Optional.empty();
    }
}
