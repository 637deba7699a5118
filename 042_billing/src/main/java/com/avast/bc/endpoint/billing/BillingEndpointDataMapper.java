/*
 * Turns an incoming billing request into a buy-license request for the session's user, and turns
 * the outcome into a browser redirect. mapRequest reads the current user from the session,
 * attaches that user's shard context to a fresh execution context and takes an optional product
 * code from the query parameters. Neither the resulting URL nor a failure ever becomes a response
 * body: mapResponse and mapError both throw a redirect signal, either to the buy URL or to an
 * error page.
 */
package com.avast.bc.endpoint.billing;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.ErrorCode;
import com.avast.bc.common.executionctx.BcExecutionContextImpl;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.common.web.reactor.ReactorRequestUtil;
import com.avast.bc.endpoint.billing.model.BuyProductLicenseRequest;
import com.avast.bc.endpoint.billing.model.BuyProductLicenseResponse;
import com.avast.bc.endpoint.mapping.impl.netty.NettyEndpointDataMapper;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.bc.endpoint.mapping.model.EnvironmentalDataImpl;
import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.UserService;
import com.avast.cloud.RequestContext;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class BillingEndpointDataMapper implements NettyEndpointDataMapper<BuyProductLicenseRequest, BuyProductLicenseResponse> {

    private static final String PAR_PRODUCT = "product";
    private static final Logger LOGGER = LoggerFactory.getLogger(BillingEndpointDataMapper.class);

    private final UserService userService;
    private final BusinessConsoleLinkGenerator linkGenerator;
    /**
     * Supplies the user of the current session; mapRequest takes the user from here rather than
     * from the request context.
     */
    private final CurrentSession currentSession;

    @Inject
    public BillingEndpointDataMapper(UserService userService, BusinessConsoleLinkGenerator linkGenerator, CurrentSession currentSession) {
        this.userService = userService;
        this.linkGenerator = linkGenerator;
        this.currentSession = currentSession;
    }

    @Override
    public EnvironmentalData<BuyProductLicenseRequest> mapRequest(RequestContext externalRequestContext, ByteString requestExternalModel) throws Exception {
        // A new execution context is built for each request and returned with the request data,
        // carrying the shard context set below.
        BcExecutionContextImpl executionContext = new BcExecutionContextImpl();
        User currentUser = currentSession.user();
        ShardContext<?> shardContext = userService.shardContextForUser(currentUser);
        executionContext.setShardContext(shardContext);

        // Only the first value of the product parameter is read; any further values are ignored.
        List<String> productPars = externalRequestContext.getParameters().get(PAR_PRODUCT);

        // A missing parameter or an empty value list yields a request without a product code, so
        // the worker asks for a buy URL by company alone.
        if (productPars != null && productPars.size() > 0) {
            // The raw parameter text goes to ProductCode.valueOf unchanged, with no trimming or
            // case change.
            ProductCode productCode = ProductCode.valueOf(productPars.get(0));

            return EnvironmentalDataImpl.newEnvironmentalData(new BuyProductLicenseRequest(currentUser, productCode), executionContext);
        } else {
            return EnvironmentalDataImpl.newEnvironmentalData(new BuyProductLicenseRequest(currentUser), executionContext);
        }
    }

    @Override
    public ByteString mapResponse(RequestContext requestContext, EnvironmentalData<BuyProductLicenseResponse> environmentalData) throws Exception {
        // the redirect to the buy URL is signalled by throwing from mapResponse
        throw ReactorRequestUtil.createRedirectSignal(requestContext, environmentalData.getData().getUrl());
    }

    /**
     * Logs the cause and never returns normally; the optional request data is not consulted when
     * choosing the error page.
     */
    public ByteString mapError(RequestContext requestContext, Optional<EnvironmentalData<BuyProductLicenseRequest>> environmentalData, Exception cause) throws Exception {
        LOGGER.error("Generating of buy URL failed", cause);

        //if exception is not BusinessConsoleException redirects to the generic error page
        if (!(cause instanceof BusinessConsoleException)) {
            throw ReactorRequestUtil.createRedirectSignal(requestContext, linkGenerator.error());
        }else {
            //otherwise redirects to the error page for the exception's error code
            ErrorCode errorCode = ((BusinessConsoleException) cause).getErrorCode();
            throw ReactorRequestUtil.createRedirectSignal(requestContext, linkGenerator.error(errorCode));
        }

    }
}
