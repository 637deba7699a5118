/*
 * Holds the host name, port and public key used to connect to the server. The constructor checks
 * all three and rejects an empty host name as well as a null one, which is stricter than
 * ConfiguredAvInstallationRequest. The getters return the values unchanged.
 */
package com.avast.bc.product.installation;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

public class ServerConnectionSettings {

    private final String serverHostName;
    private final Integer serverPort;
    private final ByteString publicKey;

    public ServerConnectionSettings(String serverHostName, Integer serverPort, ByteString publicKey) {
        ArgumentAssertion.mustNotBeNullOrEmpty(serverHostName, "Server hostname");
        ArgumentAssertion.mustNotBeNull(serverPort, "Server port");
        ArgumentAssertion.mustNotBeNull(publicKey, "Public key");

        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
        this.publicKey = publicKey;
    }

    public String getServerHostName() {
        return serverHostName;
    }

    public Integer getServerPort() {
        return serverPort;
    }

    public ByteString getPublicKey() {
        return publicKey;
    }
}
