/*
 * Builds a transport filter that runs post-signup actions for the logged-in user, inside that
 * user's shard execution context. If the actions return a continue URL, the filter answers with a
 * 303 redirect to it and skips the rest of the chain. Otherwise the request proceeds to the
 * wrapped transport. The three services are injected as configuration properties.
 */
package com.avast.bc.web.filter;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.web.reactor.TransportUtils;
import com.avast.bc.company.signup.PostSignupService;
import com.avast.bc.endpoint.filter.headers.DoNotEatExceptionWebTransportFilter;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.UserService;
import com.avast.bc.web.auth.ShiroUtils;
import com.avast.cloud.Connection;
import com.avast.cloud.Redirects;
import com.avast.cloud.RequestWorker;
import com.avast.cloud.ResponseListener;
import com.avast.cloud.Signal;
import com.avast.cloud.Transport;
import com.avast.cloud.TransportContext;
import com.avast.cloud.TransportFilterFactory;
import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ConfigBean
public class PostSignupActionFilter extends TransportFilterFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(PostSignupActionFilter.class);

    @ConfigProperty
    private ExecutionContextExecutor executionContextExecutor;

    @ConfigProperty
    private PostSignupService postSignupService;

    @ConfigProperty
    protected UserService userService;

    protected Transport createTransportFilter(
            TransportContext transportContext,
            final Transport wrappedTransport) throws Exception {
        return new DoNotEatExceptionWebTransportFilter(wrappedTransport) {
            @Override
            protected void doRun(
                    RequestWorker worker,
                    Map<String, Object> requestLocalProps,
                    Map<String, Object> attributes,
                    Connection connection,
                    ResponseListener responseListener) throws Exception {
                // The user comes from the Shiro subject and is used both to pick the shard and, by
                // id, to load the user record.
                User loggedInUser = ShiroUtils.getLoggedInUser();
                ShardContext shardContext = userService.shardContextForUser(loggedInUser);
                // A one-element array lets the lambda record the redirect, because a lambda cannot
                // assign a local variable.
                final boolean[] redirected = {false};
                // The post-signup work and the user lookup run inside the user's shard context.
                executionContextExecutor.inExecutionContext(shardContext,
                        () -> {
                            // The post-signup actions take the user in the platform's user model.
                            Optional<String> continueUrl = postSignupService.doPostSignupActions(userService.get(IdUtil.idAsUuid(loggedInUser.getId())));
                            if (continueUrl.isPresent()) {
                                LOGGER.debug("Redirecting user to {} to complete signup.", continueUrl.get());
                                // The status 303 makes the client follow the continue URL with a
                                // GET.
                                Signal signal = Redirects.sendRedirect(303, continueUrl.get(), null, attributes);
                                TransportUtils.handleRedirect(signal, connection, responseListener, attributes);
                                redirected[0] = true;
                            }
                            // The returned value is ignored, and the result is passed back only
                            // through the redirected flag.
                            return null;
                        });
                // After a redirect the response is already handled, so the chain must not run
                // again.
                if (!redirected[0]) {
                    super.doRun(worker, requestLocalProps, attributes, connection, responseListener);
                }
            }
        };
    }

}
