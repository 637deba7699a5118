// Small replacement written for this project: finds the shard context in a request header that carries a hex token.
package com.avast.business.web.core.sharding;

import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The header holds a shard-aware id in hex; a missing header or one that is no such id gives no context.
 */
public class ShardContextRequestHeaderExtractor implements ShardContextExtractor {

    private final String headerName;

    public ShardContextRequestHeaderExtractor(String headerName) {
        this.headerName = headerName;
    }

    @Override
    public Optional<ShardContext> extractShardContext(ProceedingJoinPoint pjp, HttpServletRequest request) {
        String value = request.getHeader(headerName);
        if (value == null || value.isEmpty()) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(ShardAwareId.fromHexString(value).getShardContext());
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }
}
