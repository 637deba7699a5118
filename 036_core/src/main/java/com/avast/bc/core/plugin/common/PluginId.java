/*
 * Lists the string ids under which plugins register and are looked up. getValue gives the string
 * form; for example, PLUGIN_TASK_ID gives "task", which TaskPluginImpl.id() returns.
 */
package com.avast.bc.core.plugin.common;

public enum PluginId {
    PLUGIN_ECHO_ID("echo"),
    PLUGIN_AVAST_BUSINESS_ID("avast_business"),
    PLUGIN_OPERATING_SYSTEM_ID("operating_system"),
    PLUGIN_POLICY_ID("policy"),
    PLUGIN_TASK_ID("task"),
    PLUGIN_LOG_ID("log"),
    PLUGIN_STATUS_ID("status"),
    PLUGIN_SYSTEM_ID("system"),
    PLUGIN_LICENSE_ID("license"),
    PLUGIN_MASTER_AGENT_ID("master_agent"),
    PLUGIN_REMOTE_DEPLOYMENT_ID("remote_deployment");

    private String pluginId;

    PluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getValue() {
        return pluginId;
    }
}
