/*
 * Reads the shard context for JSON-RPC calls to the public installation package service. It looks
 * through the text elements of the payload array and returns the shard context of the first one
 * the injected URL converter decodes as an installation request. Blank strings and strings that
 * fail to convert are skipped. Calls to any other service yield empty.
 */
package com.avast.bc.web.sharding;

import com.avast.bc.installation.impl.InstallationDownloadUrlConverter;
import com.avast.bc.product.installation.SavedInstallationRequest;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.web.jsonrpc.RequestDataCore;
import com.avast.bc.web.webservice.PublicInstallationPackageWS;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.Optional;
import java.util.stream.StreamSupport;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ShardContextEncryptedQueryExtractor extends ShardContextJsonRPCExtractor {

    private static final Logger LOG = LoggerFactory.getLogger(ShardContextEncryptedQueryExtractor.class);

    @Inject
    private InstallationDownloadUrlConverter urlConverter;

    @Override
    public Optional<ShardContext> extract(RequestDataCore requestDataCore) {
        // The service name is matched against the web service's simple class name, so renaming
        // that class changes which calls are inspected.
        if (!requestDataCore.getServiceName().equals(PublicInstallationPackageWS.class.getSimpleName())) {
            return Optional.empty();
        }

        // The base class checks that the payload is an ArrayNode before calling extract. Numbers,
        // objects and other non-text elements are ignored.
        ArrayNode arrayNode = (ArrayNode) requestDataCore.getPayload();
        return StreamSupport.stream(arrayNode.spliterator(), false)
                .filter(node -> node instanceof TextNode)
                .map(node -> node.asText())
                .map(this::convertEncryptedQuery)
                .filter(Optional::isPresent)
                .findFirst()
                .orElse(Optional.empty());
    }

    private Optional<ShardContext> convertEncryptedQuery(String potentialQuery) {
        // Blank strings are rejected before the converter is tried, so they never reach the catch
        // below.
        if (StringUtils.isBlank(potentialQuery)) {
            return Optional.empty();
        }

        try {
            // Any exception here counts as "not an encrypted query". That includes a failed
            // conversion and a null installation id, which throws on getShardContext.
            SavedInstallationRequest savedInstallationRequest = urlConverter.convert(potentialQuery, null, null);
            return Optional.of(savedInstallationRequest.getInstallationId().getShardContext());
        } catch (Exception e) {
            // Only the input string is logged; the exception itself is dropped.
            LOG.debug("Failed to read encrypted query {}", potentialQuery);
        }

        return Optional.empty();
    }
}
