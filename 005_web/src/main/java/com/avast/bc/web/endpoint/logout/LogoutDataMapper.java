/*
 * Ends a logout request by performing the logout and then throwing a redirect to the logout link,
 * so no response is ever mapped. When the session is authenticated, the logout runs inside the
 * execution context of the shard that the user service resolves for the current user. Otherwise it
 * runs directly, because there is no user to resolve a shard from. Both branches ask the logout
 * service to remove the support user as well.
 */
package com.avast.bc.web.endpoint.logout;

import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.common.web.reactor.ReactorRequestUtil;
import com.avast.bc.endpoint.mapping.impl.netty.NettyEndpointDataMapper;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.bc.endpoint.mapping.model.http.EmptyRequest;
import com.avast.bc.endpoint.mapping.model.http.EmptyResponse;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.UserService;
import com.avast.cloud.RequestContext;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class LogoutDataMapper implements NettyEndpointDataMapper<EmptyRequest, EmptyResponse> {
    private static final Logger LOGGER = LoggerFactory.getLogger(LogoutDataMapper.class);

    private final ExecutionContextExecutor executionContextExecutor;
    private final UserService userService;
    private final LogoutService logoutService;
    private final CurrentSession currentSession;

    @Inject
    public LogoutDataMapper(
            ExecutionContextExecutor executionContextExecutor,
            UserService userService,
            LogoutService logoutService,
            CurrentSession currentSession) {
        this.executionContextExecutor = executionContextExecutor;
        this.userService = userService;
        this.logoutService = logoutService;
        this.currentSession = currentSession;
    }

    @Override
    public EnvironmentalData<EmptyRequest> mapRequest(RequestContext externalRequestContext,
            ByteString requestExternalModel) throws Exception {
        String logoutLink;
        // The shard context depends on the session's user, so it can only be resolved for an
        // authenticated session.
        if (currentSession.isAuthenticated()) {
            ShardContext<?> shardContext = userService.shardContextForUser(currentSession.user());
            // The logout service calls user and session services, so it runs inside the user's
            // shard context.
            logoutLink = executionContextExecutor.inExecutionContext(
                    shardContext,
                    () -> logoutService.logout(
                            externalRequestContext,
                            LogoutService.removeSupportUser()));
        } else {
            // With no authenticated session, the logout service skips all invalidation and only
            // builds the link, so no shard context is needed.
            logoutLink = logoutService.logout(
                    externalRequestContext,
                    LogoutService.removeSupportUser());
        }
        // The redirect is thrown rather than returned. This ends processing here and is why
        // mapResponse is never reached on this path.
        throw ReactorRequestUtil.createRedirectSignal(externalRequestContext, logoutLink);
    }

    @Override
    public ByteString mapResponse(
            RequestContext requestContext,
            EnvironmentalData<EmptyResponse> environmentalData) throws Exception {
        // Reaching this method means the request mapping returned normally instead of throwing its
        // redirect.
        throw new IllegalStateException("This method should not be called. mapRequest() should terminate processing.");
    }
}
