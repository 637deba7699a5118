/*
 * Builds one client of type T from an HttpClientConfiguration.
 */
package com.avast.bc.connector.http.client;

import com.avast.bc.connector.config.settings.HttpClientConfiguration;

public interface HttpClientFactory<T> {

    T create(HttpClientConfiguration httpClientConfiguration);
}
