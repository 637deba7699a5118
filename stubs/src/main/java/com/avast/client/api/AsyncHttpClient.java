// Small replacement written for this project: an asynchronous HTTP client configured by ClientBuilder; the project only creates it.
package com.avast.client.api;

public interface AsyncHttpClient {
}
