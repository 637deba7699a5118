/*
 * GET request builder type, adding no methods to the shared builder contract.
 */
package com.avast.bc.http.api;

public interface BcHttpGetRequestBuilder<T extends BcHttpGetRequestBuilder> extends BcHttpRequestBuilder<T> {
}
