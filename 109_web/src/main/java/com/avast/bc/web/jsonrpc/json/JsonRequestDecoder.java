/*
 * Turns raw JSON-RPC request bytes into a RequestDataCore, and later turns its payload array into
 * typed method arguments. decodeEnvelope parses the bytes into a Jackson tree, and fillRequestCore
 * copies serviceName, operationName and payload after type checks, gathering every other top-level
 * field into a map. decodePayload is the second step: once the operation descriptor is known, it
 * converts each array element to the matching parameter type of the target method with the shared
 * ObjectMapper.
 */
package com.avast.bc.web.jsonrpc.json;

import com.avast.bc.web.jsonrpc.RequestDataCore;
import com.avast.bc.web.jsonrpc.RequestDecoder;
import com.avast.bc.web.jsonrpc.RequestValidationException;
import com.avast.bc.web.jsonrpc.ServiceOperationDescriptor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON-specific implementation of request decoder for JSON-RPC calls.
 */
@Named
public class JsonRequestDecoder implements RequestDecoder {

    /*
     * Name of the RequestDataCore field containing name of the target service to be invoked.
     */
    private static final String TOKEN_SERVICE_NAME = "serviceName";

    /**
     * Name of the RequestDataCore field containing name of the target operation to be invoked.
     */
    private static final String TOKEN_OPERATION_NAME = "operationName";

    /**
     * Name of the RequestDataCore field containing payload for the target operation.
     */
    private static final String TOKEN_PAYLOAD = "payload";

    /**
     * Name of the RequestDataCore field containing multiple requests for the target operation.
     */
    private static final String TOKEN_REQUESTS = "requests";

    /**
     * Field names kept out of the unknown-fields map; of these, fillRequestCore copies only the
     * service name, operation name and payload.
     */
    private static final Set<String> knownNodes;
    private static final String ERROR_INVALID_TYPE_TEMPLATE = "Invalid type of field %s";

    static {
        knownNodes = Sets.newHashSet(TOKEN_SERVICE_NAME, TOKEN_OPERATION_NAME, TOKEN_PAYLOAD, TOKEN_REQUESTS);
    }

    private static Logger logger = LoggerFactory.getLogger(JsonRequestDecoder.class);
    private final ObjectMapper objectMapper;

    @Inject
    public JsonRequestDecoder(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * Jackson-based implementation of parsing the basic request envelope.
     */
    @Override
    public RequestDataCore decodeEnvelope(byte[] input) throws IOException {
        if (logger.isDebugEnabled()) {
            // The byte-to-text conversion runs only when debug logging is on, so its cost is
            // avoided otherwise.
            String textualInput = new String(input, Charset.forName("UTF-8"));
            logger.debug("Decoding envelope from input: \n{}", textualInput);
        }

        // Malformed JSON fails here with an IOException from Jackson, before any field is read.
        JsonNode rootNode = objectMapper.readValue(input, JsonNode.class);

        RequestDataCore result = new RequestDataCore();

        fillRequestCore(rootNode, result);

        logger.debug("Decoded request data: {}.", result);

        return result;
    }

    @Override
    public Object[] decodePayload(Object payload, ServiceOperationDescriptor serviceOperationDescriptor)
            throws IOException {
        logger.debug("Decoding payload {}.", payload);

        // Relies on the payload being the ArrayNode stored by fillRequestCore, which accepts only
        // arrays.
        ArrayNode arrayNode = (ArrayNode) payload;
        Class<?>[] operationParameterTypes = serviceOperationDescriptor.getMethod().getParameterTypes();
        Object[] result = new Object[operationParameterTypes.length];


        // Arity must match exactly: a method with two parameters rejects payloads of one or three
        // elements, so no argument is defaulted or dropped.
        if (arrayNode.size() != operationParameterTypes.length) {
            throw new IOException(String.format(
                    "Insufficient number of parameters for the target operation (required: %d, provided: %d)!",
                    operationParameterTypes.length, arrayNode.size()));
        }

        for (int i = 0; i < operationParameterTypes.length; i++) {
            Class<?> operationParameterType = operationParameterTypes[i];
            // Arguments are bound by position, with element i converted to the declared type of
            // parameter i; for example, ["abc", 5] for (String, int) gives "abc" and 5.
            Object value = objectMapper.treeToValue(arrayNode.get(i), operationParameterType);
            result[i] = value;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Successfully decoded payload {}.", Arrays.toString(result));
        }

        return result;
    }

    /**
     * Parses out the basic request information from the root tree node.
     */
    protected void fillRequestCore(JsonNode rootNode, RequestDataCore requestDataCore) throws IOException {
        JsonNode node = null;

        node = rootNode.get(TOKEN_SERVICE_NAME);
        // Each known field is optional. An absent field leaves its property unset, while a present
        // field of the wrong JSON type stops decoding with RequestValidationException.
        if (node != null) {
            if (node.isTextual()) {
                requestDataCore.setServiceName(node.asText());
            } else {
                this.throwInvalidTypeException(TOKEN_SERVICE_NAME);
            }
        }

        node = rootNode.get(TOKEN_OPERATION_NAME);
        if (node != null) {
            if (node.isTextual()) {
                requestDataCore.setOperationName(node.asText());
            } else {
                this.throwInvalidTypeException(TOKEN_OPERATION_NAME);
            }
        }

        node = rootNode.get(TOKEN_PAYLOAD);
        if (node != null) {
            if (node.isArray()) {
                // The array is kept as a tree node because parameter types are known only later,
                // in decodePayload.
                requestDataCore.setPayload(node);
            } else {
                this.throwInvalidTypeException(TOKEN_PAYLOAD);
            }
        }

        Map<String, Object> unknownFields = Maps.newHashMap();
        Iterator<Map.Entry<String, JsonNode>> fieldsIterator = rootNode.fields();
        while (fieldsIterator.hasNext()) {
            Map.Entry<String, JsonNode> fieldEntry = fieldsIterator.next();
            if (!knownNodes.contains(fieldEntry.getKey())) {
                // Each unknown field is converted to plain Java objects (maps, lists, strings,
                // numbers, booleans or null) rather than kept as a JsonNode.
                unknownFields.put(fieldEntry.getKey(),
                        objectMapper.readValue(fieldEntry.getValue().traverse(), Object.class));
            }
        }

        // The map is always set, and it is empty when the request has only known fields.
        requestDataCore.setUnknownFields(unknownFields);
    }

    /**
     * Gives every type check one message format that names the offending field.
     */
    private void throwInvalidTypeException(String fieldName) throws IOException {
        throw new RequestValidationException(String.format(ERROR_INVALID_TYPE_TEMPLATE, fieldName));
    }
}
