package com.avast.bc.http.api.mapper;

import com.avast.bc.http.api.BcHttpResponse;

/**
 * Turns a response payload into an instance of the requested class.
 */
public interface ResponseMapper {

    /**
     * Map HTTP response to class.
     */
    <T> T map(BcHttpResponse response, Class<T> clazz);
}
