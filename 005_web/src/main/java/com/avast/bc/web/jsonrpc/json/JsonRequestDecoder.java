/*
 * Parses a JSON-RPC request envelope into RequestData and later converts its payload array into
 * arguments for the target Java method. decodeEnvelope reads the raw bytes as a tree with the
 * factory's default mapper and takes the optional security token. fillRequestCore then copies the
 * service name, operation name, correlation id and payload, and collects all other top-level
 * fields. The payload stays a JsonNode until decodePayload is called with the resolved operation
 * descriptor, which maps each array element by position to the matching parameter type. A field of
 * the wrong JSON type stops decoding with RequestValidationException, while an absent field is
 * simply left unset.
 */
package com.avast.bc.web.jsonrpc.json;

import com.avast.bc.web.jsonrpc.RequestData;
import com.avast.bc.web.jsonrpc.RequestDataCore;
import com.avast.bc.web.jsonrpc.RequestDecoder;
import com.avast.bc.web.jsonrpc.RequestValidationException;
import com.avast.bc.web.jsonrpc.ServiceOperationDescriptor;
import com.avast.cloud.RequestContext;
import com.fasterxml.jackson.databind.JsonNode;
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

@Named
public class JsonRequestDecoder implements RequestDecoder {

	private static final String TOKEN_SERVICE_NAME = "serviceName";
	private static final String TOKEN_OPERATION_NAME = "operationName";
	private static final String TOKEN_CORRELATION_ID = "correlationId";
	private static final String TOKEN_PAYLOAD = "payload";
    private static final String TOKEN_REQUESTS = "requests";
	private static final String TOKEN_SECURITY_TOKEN = "securityToken";

    /**
     * These names are kept out of the unknown-field map. "requests" is listed here although
     * fillRequestCore does not read it, so it never appears among the unknown fields.
     */
    private static final Set<String> knownNodes = Sets.newHashSet(
            TOKEN_SERVICE_NAME,
            TOKEN_OPERATION_NAME,
            TOKEN_CORRELATION_ID,
            TOKEN_PAYLOAD,
            TOKEN_SECURITY_TOKEN,
            TOKEN_REQUESTS);

	private static final String ERROR_INVALID_TYPE_TEMPLATE = "Invalid type of field %s";

	private static Logger logger = LoggerFactory.getLogger(JsonRequestDecoder.class);

	private final ObjectMapperFactory objectMapperFactory;

	@Inject
	public JsonRequestDecoder(ObjectMapperFactory objectMapperFactory) {
		this.objectMapperFactory = objectMapperFactory;
	}

    @Override
    public RequestData decodeEnvelope(RequestContext requestContext, byte[] input) throws IOException {

        // The UTF-8 copy of the input is built only when debug logging is on.
        if (logger.isDebugEnabled()) {
            String textualInput = new String(input, Charset.forName("UTF-8"));
            logger.debug("Decoding envelope from input: \n{}", textualInput);
        }

        // Malformed JSON makes readValue throw here, before any field is read.
        JsonNode rootNode = objectMapperFactory.getDefaultMapper().readValue(input, JsonNode.class);
        JsonNode node = null;

        RequestData result = new RequestData();

        // security token
        node = rootNode.get(TOKEN_SECURITY_TOKEN);
        if (node != null) {
            // Only a JSON string is accepted, so a number such as 5 is rejected rather than turned
            // into "5".
            if (node.isTextual()) {
                result.setSecurityToken(node.asText());
            } else {
                throwInvalidTypeException(TOKEN_SECURITY_TOKEN);
            }
        }

        // core
        fillRequestCore(rootNode, result);

        logger.debug("Decoded request data: {}.", result);

        return result;
    }

	@Override
	public Object[] decodePayload(Object payload, ServiceOperationDescriptor serviceOperationDescriptor) throws IOException {

        logger.debug("Decoding payload {}.", payload);

        // Relies on fillRequestCore having stored only array nodes as the payload; any other
        // object fails this cast.
        ArrayNode arrayNode = (ArrayNode) payload;

        Class<?>[] operationParameterTypes = serviceOperationDescriptor.getMethod().getParameterTypes();
        Object[] result = new Object[operationParameterTypes.length];

        // The counts must match exactly, so too many elements fail as well as too few. For
        // example, a two-parameter method with payload [1] fails with required 2, provided 1.
        if (arrayNode.size() != operationParameterTypes.length) {
            throw new IOException(String.format("Insufficient number of parameters for the target operation (required: %d, provided: %d)!", operationParameterTypes.length, arrayNode.size()));
        }

        for (int i=0; i < operationParameterTypes.length; i++) {
            Class<?> operationParameterType = operationParameterTypes[i];
            // Element i becomes parameter i: for a method (String, int), the payload ["a", 5]
            // yields {"a", 5}. An element that Jackson cannot convert to the type makes
            // treeToValue throw.
            Object value = objectMapperFactory.getDefaultMapper().treeToValue(arrayNode.get(i), operationParameterType);
            result[i] = value;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Successfully decoded payload {}.", Arrays.toString(result));
        }

        return result;
	}

	/**
	 * Fills the core fields from one JSON object; decodeEnvelope calls it with the root node after
	 * reading the security token.
	 */
	protected void fillRequestCore(JsonNode rootNode, RequestDataCore requestDataCore) throws IOException {

		JsonNode node = null;

		// service name
		node = rootNode.get(TOKEN_SERVICE_NAME);
		if (node != null) {
			if (node.isTextual()) {
                requestDataCore.setServiceName(node.asText());
            } else {
				throwInvalidTypeException(TOKEN_SERVICE_NAME);
			}
		}

		// operation name
		node = rootNode.get(TOKEN_OPERATION_NAME);
		if (node != null) {
			if (node.isTextual()) {
                requestDataCore.setOperationName(node.asText());
            } else {
				throwInvalidTypeException(TOKEN_OPERATION_NAME);
			}
		}

        // correlation id
        node = rootNode.get(TOKEN_CORRELATION_ID);
        if (node != null) {
            // isInt is true only for integer nodes that fit in an int, so 7 passes, but 7.0, "7"
            // or a number beyond the int range is rejected.
            if (node.isInt()) {
                requestDataCore.setCorrelationId(node.asInt());
            } else {
                throwInvalidTypeException(TOKEN_CORRELATION_ID);
            }
        }

        // payload
        node = rootNode.get(TOKEN_PAYLOAD);
        if (node != null) {
			if (node.isArray()) {
                // The node itself is stored, not converted, because the parameter types are not
                // known until decodePayload.
                requestDataCore.setPayload(node);
            } else {
				throwInvalidTypeException(TOKEN_PAYLOAD);
			}
		}

		// get other fields
		Map<String, Object> unknownFields = Maps.newHashMap();
        // Walks every top-level field; known names were handled above, and the rest are collected
        // here.
        Iterator<Map.Entry<String, JsonNode>> fieldsIterator = rootNode.fields();
        while (fieldsIterator.hasNext()) {

            Map.Entry<String, JsonNode> fieldEntry = fieldsIterator.next();

            if (!knownNodes.contains(fieldEntry.getKey())) {
                // Reading the node as Object turns it into plain Java values: objects become maps,
                // arrays become lists, and scalars become strings, numbers, booleans or null.
                unknownFields.put(fieldEntry.getKey(), objectMapperFactory.getDefaultMapper().readValue(fieldEntry.getValue().traverse(), Object.class));
            }
        }

        // The map is set even when it is empty, so the request gets an empty map rather than none
        // when no extra fields are present.
        requestDataCore.setUnknownFields(unknownFields);
	}

	/**
	 * Always throws, naming the offending field in the message.
	 */
	private void throwInvalidTypeException(String fieldName) throws IOException {
		throw new RequestValidationException(String.format(ERROR_INVALID_TYPE_TEMPLATE, fieldName));
	}

}
