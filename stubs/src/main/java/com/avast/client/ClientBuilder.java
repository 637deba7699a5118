// Small replacement written for this project: where HTTP client builders start.
package com.avast.client;

public final class ClientBuilder {

    private ClientBuilder() {
    }

    public static AsyncBasicClientBuilder createAsync() {
        return new AsyncBasicClientBuilder();
    }
}
