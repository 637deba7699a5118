package com.avast.avm.agent;

/**
 * Provides the agent installation service path.
 */
@Deprecated
public interface AgentInstallationServicePathProvider {

    /**
     * Callers must handle null, because the standalone-profile implementation always returns null.
     */
    String getAgentInstallationServicePath();
}
