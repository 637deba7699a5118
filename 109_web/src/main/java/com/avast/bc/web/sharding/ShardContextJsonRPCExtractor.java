/*
 * Base for extractors that read the shard context from a JSON-RPC request body. It finds the
 * intercepted handler's @RequestBody parameters and decodes their raw bytes into a RequestDataCore
 * with the injected decoder. The subclass's extract is called only when the payload is a JSON
 * array. Body parameters not bound as byte[] are ignored, and decoding failures give an empty
 * result.
 */
package com.avast.bc.web.sharding;

import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.web.jsonrpc.RequestDataCore;
import com.avast.bc.web.jsonrpc.RequestDecoder;
import com.avast.business.web.core.sharding.ShardContextExtractor;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.Optional;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestBody;

public abstract class ShardContextJsonRPCExtractor implements ShardContextExtractor {

    private static final Logger LOG = LoggerFactory.getLogger(ShardContextJsonRPCExtractor.class);

    @Inject
    private RequestDecoder requestDecoder;

    /**
     * Subclasses receive only envelopes whose payload is an ArrayNode and return empty when the
     * call is not theirs.
     */
    public abstract Optional<ShardContext> extract(RequestDataCore requestDataCore);

    @Override
    public Optional<ShardContext> extractShardContext(ProceedingJoinPoint pjp, HttpServletRequest request) {
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        Annotation[][] paramAnnotations = signature.getMethod().getParameterAnnotations();

        // Parameter annotations are indexed like the arguments, so index i pairs each parameter's
        // annotations with pjp.getArgs()[i].
        for (int i = 0; i < paramAnnotations.length; i++) {
            if (Arrays.stream(paramAnnotations[i]).anyMatch(a -> a instanceof RequestBody)) {
                if (pjp.getArgs()[i] instanceof byte[]) {
                    byte[] requestBody = (byte[]) pjp.getArgs()[i];
                    try {
                        // The first @RequestBody byte[] argument that decodes decides the result,
                        // whether or not its payload is an array.
                        RequestDataCore requestDataCore = requestDecoder.decodeEnvelope(requestBody);

                        if (!(requestDataCore.getPayload() instanceof ArrayNode)) {
                            // for sanity, json rpc requests should have arrays
                            return Optional.empty();
                        } else {
                            return extract(requestDataCore);
                        }
                    } catch (Exception e) {
                        // A failed decode is logged at trace level, and the loop moves on to any
                        // later @RequestBody parameter.
                        LOG.trace("There was a problem while trying to extract shard context", e.getMessage());
                    }
                }
            }
        }

        // Reached when no parameter is a byte[] request body or when every such body failed to
        // decode.
        return Optional.empty();
    }
}
