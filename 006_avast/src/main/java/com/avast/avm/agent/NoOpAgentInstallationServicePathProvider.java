/*
 * Under the STANDALONE ("av-management") profile this bean reports no installation service path,
 * and @Primary makes it win over other implementations of the interface.
 */
package com.avast.avm.agent;

import com.avast.avm.config.AvmApplicationProfile;

import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

/**
 * Provides no installation service path.
 */
@Named
@Profile(AvmApplicationProfile.STANDALONE)
@Primary
@SuppressWarnings("deprecation")
public class NoOpAgentInstallationServicePathProvider implements AgentInstallationServicePathProvider {

    @Override
    public String getAgentInstallationServicePath() {
        // Callers get null rather than an empty string, so they must check for null.
        return null;
    }
}
