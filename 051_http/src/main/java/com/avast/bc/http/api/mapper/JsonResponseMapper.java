/*
 * Turns a response payload into a Java object by parsing its bytes as JSON with Jackson, and wraps
 * parse failures in ResponseMappingException.
 */
package com.avast.bc.http.api.mapper;

import com.avast.bc.http.api.BcHttpResponse;
import com.avast.bc.http.api.ResponseMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.io.IOException;

public class JsonResponseMapper implements ResponseMapper {

    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * With capitalizeProperties true, JSON keys are expected in PascalCase, so a field userName
     * matches the key UserName.
     */
    public JsonResponseMapper(boolean capitalizeProperties) {
        if (capitalizeProperties) {
            mapper.setPropertyNamingStrategy(new PropertyNamingStrategy.PascalCaseStrategy());
        }
    }

    @Override
    public <T> T map(BcHttpResponse response, Class<T> clazz) {
        try {
            // The whole payload is copied to a byte array before parsing.
            return mapper.readValue(response.getPayload().toByteArray(), clazz);
        } catch (IOException e) {
            throw new ResponseMappingException("Unable to map response to class " + clazz.getName(), e);
        }
    }
}
