/*
 * Supplies Jackson mappers: a default one, and one looked up per serialization-scheme class.
 */
package com.avast.bc.web.jsonrpc.json;

import com.fasterxml.jackson.databind.ObjectMapper;

public interface ObjectMapperFactory {

	ObjectMapper getDefaultMapper();
	ObjectMapper getMapper(Class<?> scheme);

}
