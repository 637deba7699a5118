/*
 * Decides whether a client-sync request belongs to a different data center, and builds the
 * redirect if it does. shouldRedirect compares the local data center with the one the sharding
 * service resolves for the shard context. When they differ it returns a 308 response with no body
 * or headers. The caller must then call setResponseHeadersInRequestContextHolder with the same
 * shard context. That method writes the Location header straight onto the servlet response bound
 * to the current thread.
 */
package com.avast.bc.core.clientsync.endpoint;

import com.avast.bc.sharding.DataCenterShardingService;
import com.avast.bc.sharding.model.DataCenter;
import com.avast.bc.sharding.model.NetworkAddress;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.featuretoggles.SmbFeature;

import java.net.URISyntaxException;
import java.util.Optional;

import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;

import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Named
public class DataCenterRedirectClientSync {

    private static Logger LOG = LoggerFactory.getLogger(DataCenterRedirectClientSync.class);

    private final DataCenterShardingService shardingService;

    public DataCenterRedirectClientSync(DataCenterShardingService shardingService) {
        this.shardingService = shardingService;
    }

    /**
     * Returns empty when the feature toggle is off or both data centers are equal. The returned
     * entity carries no Location header of its own.
     */
    public Optional<ResponseEntity> shouldRedirect(ShardContext shardContext) {
        if (!SmbFeature.NO_NETTY_RMI.isActive()) {
            return Optional.empty();
        }

        DataCenter localDc = shardingService.getLocalDataCenter();
        DataCenter targetDc = shardingService.lookupDataCenter(shardContext);
        if (!localDc.equals(targetDc)) {

            return Optional.of(new ResponseEntity(HttpStatus.PERMANENT_REDIRECT));
        }

        return Optional.empty();
    }

    public void setResponseHeadersInRequestContextHolder(ShardContext shardContext) {
        // Spring's currentRequestAttributes throws IllegalStateException when no request is bound
        // to the thread, so this only works inside request handling.
        ServletRequestAttributes attribs = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        HttpServletResponse response = attribs.getResponse();

        response.setHeader("Location", getRedirectUrl(attribs.getRequest(), shardContext));
    }

    @NotNull
    private String getRedirectUrl(HttpServletRequest request, ShardContext shardContext) {
        String url = request.getRequestURL().toString();
        try {
            // The data center is looked up again here instead of reusing the result from
            // shouldRedirect.
            NetworkAddress clientNetworkAddress = shardingService.lookupDataCenter(shardContext).getClientNetworkAddress();

            URIBuilder builder = new URIBuilder(url)
                    .setScheme(request.getScheme())
                    .setHost(clientNetworkAddress.getHost())
                    .setPort(clientNetworkAddress.getPort());

            String result = builder.build().toString();
            if (request.getQueryString() != null) {
                result = result + "?" + request.getQueryString();
            }
            return result;
        } catch (URISyntaxException e) {
            // The checked exception is wrapped unchecked, so the request fails instead of
            // receiving a redirect without a Location header.
            LOG.error("There was an error while trying to construct redirect URL", e);
            throw new RuntimeException(e);
        }
    }

}
