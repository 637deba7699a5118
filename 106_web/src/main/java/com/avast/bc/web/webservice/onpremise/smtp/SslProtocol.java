/*
 * Connection security choices for SMTP, persisted by constant name.
 */
package com.avast.bc.web.webservice.onpremise.smtp;

public enum SslProtocol {
    NONE,
    SSL,
    TLS
}
