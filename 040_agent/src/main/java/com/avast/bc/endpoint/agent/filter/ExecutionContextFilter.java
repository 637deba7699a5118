/*
 * Resolves a shard context from the request's device or invite token header and runs the rest of
 * the filter chain inside that context through ExecutionContextExecutor. Invite tokens are first
 * checked against AgentRegistrationBlacklist. A blocked token, a request with neither header, or
 * any exception while parsing or running ends in a 401. Requests outside the /agent/ path, and the
 * service-metadata endpoint, bypass the filter entirely.
 */
package com.avast.bc.endpoint.agent.filter;

import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.executor.ExecutionContextExecutor;

import java.io.IOException;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.filter.OncePerRequestFilter;

@Named
public class ExecutionContextFilter extends OncePerRequestFilter {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExecutionContextFilter.class);

    private final ExecutionContextExecutor executor;
    private final AgentRegistrationBlacklist registrationBlacklist;


    @Inject
    public ExecutionContextFilter(ExecutionContextExecutor executor, AgentRegistrationBlacklist registrationBlacklist) {
        this.executor = executor;
        this.registrationBlacklist = registrationBlacklist;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException {
        String inviteToken = request.getHeader("X-Invite-Token");
        String deviceToken = request.getHeader("X-Device-Token");

        // Only the invite token is checked here, so a request with just a device token skips the
        // blacklist. The null check stops isBlacklisted, which treats null as blocked, from
        // rejecting requests that carry no invite token.
        if (inviteToken != null && registrationBlacklist.isBlacklisted(inviteToken)) {
            registrationBlacklist.blacklistedResponse(inviteToken, response);
            return;
        }
        try {
            Optional<ShardAwareId> shardAwareId = getShardAwareId(inviteToken, deviceToken);
            if (shardAwareId.isPresent()) {
                ShardContext shardContext = shardAwareId.get().getShardContext();
                // The tokens are echoed before the chain runs, since headers added once the
                // response is committed are ignored by the servlet container.
                if (deviceToken != null) {
                    response.addHeader("X-Device-Token", deviceToken);
                }
                if (inviteToken != null) {
                    response.addHeader("X-Invite-Token", inviteToken);
                }
                // The chain's checked exceptions cannot leave the lambda, so they are wrapped in
                // RuntimeException and reach the catch below.
                executor.inExecutionContext(shardContext, () -> {
                    try {
                        filterChain.doFilter(request, response);
                    } catch (IOException | ServletException e) {
                        throw new RuntimeException(e);
                    }
                });
            } else {
                unauthorizedResponse(response);
            }
        } catch (Exception e) {
            LOGGER.error("Unknown error during request authorization, sending unauthorized response. Cause: " + e.getMessage(), e);
            unauthorizedResponse(response);
        }
    }

    private void unauthorizedResponse(HttpServletResponse response) throws IOException {
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }

    private Optional<ShardAwareId> getShardAwareId(String inviteToken, String deviceToken) {
        // The device token wins when both headers are present and is parsed with fromString; an
        // invite token on its own is parsed with fromHexString.
        if (deviceToken != null) {
            return Optional.of(ShardAwareId.fromString(deviceToken));
        } else
            if (inviteToken != null) {
                return Optional.of(ShardAwareId.fromHexString(inviteToken));
            }
        // Empty only when neither header is present, which the caller turns into a 401.
        return Optional.empty();
    }

    protected boolean shouldNotFilter(HttpServletRequest request) throws ServletException {
        // The metadata check ignores case but startsWith does not; for example
        // "/agent/device/service-metadata" and "/api/status" skip the filter, while
        // "/agent/device/update" goes through it.
        return request.getRequestURI().equalsIgnoreCase("/agent/device/service-metadata") || !request.getRequestURI().startsWith("/agent/");
    }
}
