/*
 * Finds the shard context from the request URI's path. It uses the first path segment that
 * ShardAwareId accepts as a valid id and returns empty when no segment qualifies.
 */
package com.avast.bc.web.sharding;

import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.web.core.sharding.ShardContextExtractor;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;

@Named
public class ShardContextAccountInPathExtractor implements ShardContextExtractor {

    @Override
    public Optional<ShardContext> extractShardContext(ProceedingJoinPoint pjp, HttpServletRequest request) {
        // URI.create throws IllegalArgumentException for a request URI that does not parse as a
        // URI.
        String path = URI.create(request.getRequestURI()).getPath();
        // Splitting "/a/b" gives "", "a" and "b". Segments are tested left to right, so the
        // leftmost valid id decides the shard.
        List<String> list = new ArrayList<>(Arrays.asList(path.split("/")));
        return list.stream()
                .filter(ShardAwareId::isValidId)
                .map(ShardAwareId::fromString)
                .map(ShardAwareId::getShardContext)
                .findFirst();
    }
}
