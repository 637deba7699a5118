// Small replacement written for this project: creates the SSL handler of each HTTPS connection from the configured key store.
package com.avast.netty.server;

import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.annotation.PostConstruct;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.jboss.netty.handler.ssl.SslHandler;

@ConfigBean
public class SSLHandlerFactory {

    @ConfigProperty
    private SSLHandlerConfiguration conf;

    private SSLContext sslContext;

    /**
     * Loads the key store once; a missing file or wrong password fails the start.
     */
    @PostConstruct
    public void init() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(conf.getKeystoreType());
        char[] password = conf.getKeystorePassword() == null ? null : conf.getKeystorePassword().toCharArray();
        try (InputStream in = new FileInputStream(conf.getKeystorePath())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(conf.getAlgorithm());
        keyManagerFactory.init(keyStore, password);
        sslContext = SSLContext.getInstance(conf.getProtocol());
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
    }

    public SslHandler createSslHandler() {
        SSLEngine engine = sslContext.createSSLEngine();
        engine.setUseClientMode(false);
        SslHandler handler = new SslHandler(engine);
        handler.setEnableRenegotiation(conf.isEnableRenegotiation());
        return handler;
    }
}
