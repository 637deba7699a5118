/*
 * Decides whether a shard-aware id belongs to another data center and, if so, builds the URL and
 * the 307 response that send the client there. getRedirectUrl compares the local data center with
 * the one that the sharding service maps the id's shard context to. An empty result means the
 * request is served here, and unknown or unmapped ids become a BadRequestException. The URL is
 * built from the current servlet request, so this must run on a request thread.
 */
package com.avast.bc.endpoint.avmgmt.interceptor;

import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.sharding.DataCenterShardingService;
import com.avast.bc.sharding.ShardedItemNotFound;
import com.avast.bc.sharding.model.DataCenter;
import com.avast.bc.sharding.model.NetworkAddress;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;

import io.micrometer.core.annotation.Timed;

import java.net.URISyntaxException;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.apache.http.client.utils.URIBuilder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Named
public class AvmDataCenterRedirection {

    private final DataCenterShardingService shardingService;

    @Inject
    public AvmDataCenterRedirection(DataCenterShardingService shardingService) {
        this.shardingService = shardingService;
    }

    public Optional<String> getRedirectUrl(ShardAwareId shardAwareId) {
        DataCenter localDC = shardingService.getLocalDataCenter();
        ShardContext<?> ctx = shardAwareId.getShardContext();

        // A ShardedItemNotFound and a null lookup result are both reported as the same client
        // error.
        DataCenter targetDC;
        try {
            targetDC = shardingService.lookupDataCenter(ctx);
        } catch (ShardedItemNotFound ex) {
            throw new BadRequestException("Identifier is not valid. It does not point to any entity.");
        }
        if (targetDC == null) {
            throw new BadRequestException("Identifier is not valid. It does not point to any entity.");
        }
        if (!localDC.equals(targetDC)) {
            return Optional.of(redirect(targetDC));
        } else {
            return Optional.empty();
        }
    }

    public ResponseEntity<?> redirectResponse(String url) {
        HttpHeaders headers = new HttpHeaders();
        headers.add("Location", url);
        // Unlike 302, a 307 Temporary Redirect requires the client to repeat the same method and
        // body at the new Location.
        return ResponseEntity.status(HttpStatus.TEMPORARY_REDIRECT).headers(headers).build();
    }

    @Timed
    private String redirect(DataCenter targetDc) {
        NetworkAddress address = targetDc.getClientNetworkAddress();
        var attribs = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        HttpServletRequest request = attribs.getRequest();

        try {
            // scheme
            String bcConTypeHeader = request.getHeader("bc-con-type");
            // Any bc-con-type header, whatever its value, selects https; without it the redirect
            // uses http.
            String scheme = bcConTypeHeader != null ? "https" : "http";

            // query string
            var queryString = prepareQueryString(request);

            // build the uri
            String url = request.getRequestURL().toString();
            // Only the scheme and host are replaced, so the path and any port of the incoming
            // request URL are kept. getRequestURL carries no query string, so the query is
            // appended afterwards.
            URIBuilder builder = new URIBuilder(url).setScheme(scheme).setHost(address.getHost());
            String result = builder.build().toString();
            if (queryString != null) {
                result = result + "?" + queryString;
            }
            return result;
        } catch (URISyntaxException exc) {
            throw new RuntimeException(exc);
        }
    }

    private String prepareQueryString(HttpServletRequest request) {
        var queryString = request.getQueryString();
        // An empty query becomes null, so the URL gets no trailing question mark.
        if (queryString == null || queryString.isEmpty()) {
            queryString = null;
        }
        return queryString;
    }

}
