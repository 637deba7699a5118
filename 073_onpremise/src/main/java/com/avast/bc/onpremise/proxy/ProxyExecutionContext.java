/*
 * Carries the proxy caller's version, license id and installation type alongside the correlation
 * id and remote address held by the base context. setup() copies the non-null values into the
 * SLF4J MDC after the base setup, and cleanup() removes them before the base cleanup, so log lines
 * written between the two calls carry these fields.
 */
package com.avast.bc.onpremise.proxy;

import com.avast.bc.onpremise.OnPremiseInstallationType;
import com.avast.business.execution.AbstractExecutionContext;
import com.avast.business.execution.ExecutionContext;
import com.avast.business.execution.serialize.ContextType;

import java.util.Optional;

import org.slf4j.MDC;

/**
 * An execution context for on premise Proxy
 */
@ContextType("ProxyExecutionContext")
public class ProxyExecutionContext extends AbstractExecutionContext implements ExecutionContext {

    private static final String MDC_LICENSE_ID = "licId";
    private static final String MDC_VERSION = "version";
    private static final String MDC_INSTALLATION_TYPE = "installationType";

    private final String version;
    private final String licenseId;
    private final OnPremiseInstallationType installationType;

    public ProxyExecutionContext(String version, String licenseId, OnPremiseInstallationType installationType,
        String correlationId, String remoteAddress) {
        super(correlationId, remoteAddress);
        this.version = version;
        this.licenseId = licenseId;
        this.installationType = installationType;
    }

    @Override
    public void setup() {
        super.setup();
        // Null values are skipped because the interceptor passes null for any header that is
        // absent.
        if(licenseId != null) {
            MDC.put(MDC_LICENSE_ID, licenseId);
        }
        if(version != null) {
            MDC.put(MDC_VERSION, version);
        }
        if (installationType != null) {
            MDC.put(MDC_INSTALLATION_TYPE, installationType.name());
        }
    }

    @Override
    public void cleanup() {
        // Removal is unconditional, so it does not depend on which keys setup() actually put.
        MDC.remove(MDC_LICENSE_ID);
        MDC.remove(MDC_VERSION);
        MDC.remove(MDC_INSTALLATION_TYPE);
        super.cleanup();

    }

    public String getVersion() {
        return version;
    }

    public String getLicenseId() {
        return licenseId;
    }

    /**
     * Empty when the header was missing or named no known installation type.
     */
    public Optional<OnPremiseInstallationType> getInstallationType() {
        return Optional.ofNullable(installationType);
    }
}
