// Small replacement written for this project: the key store and protocol of an HTTPS endpoint.
package com.avast.netty.server;

import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

@ConfigBean
public class SSLHandlerConfiguration {

    /**
     * The key manager algorithm, e.g. "SunX509".
     */
    @ConfigProperty
    private String algorithm;

    @ConfigProperty
    private String keystorePath;

    @ConfigProperty
    private String keystorePassword;

    /**
     * The key store type, e.g. "JKS" or "PKCS12".
     */
    @ConfigProperty
    private String keystoreType;

    /**
     * The SSL context protocol, e.g. "TLS".
     */
    @ConfigProperty
    private String protocol;

    @ConfigProperty(optional = true)
    private boolean enableRenegotiation;

    public String getAlgorithm() {
        return algorithm;
    }

    public String getKeystorePath() {
        return keystorePath;
    }

    public String getKeystorePassword() {
        return keystorePassword;
    }

    public String getKeystoreType() {
        return keystoreType;
    }

    public String getProtocol() {
        return protocol;
    }

    public boolean isEnableRenegotiation() {
        return enableRenegotiation;
    }
}
