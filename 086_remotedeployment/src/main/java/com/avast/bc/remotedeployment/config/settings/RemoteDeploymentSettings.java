/*
 * Holds tunable limits for remote deployment, bound by Spring Boot from properties under the
 * remote-deployment prefix, for example remote-deployment.device-check-batch-count. Each field
 * starts from a private constant default and keeps it unless a property overrides it. Because it
 * is a @Configuration bean, other beans can inject it and read the getters.
 */
package com.avast.bc.remotedeployment.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "remote-deployment")
public class RemoteDeploymentSettings
{
    /**
     * These constants are defaults only: binding goes through the setters, so changing a constant
     * alters behaviour only where no property is set.
     */
    private static final int DEVICE_CHECK_BATCH_COUNT = 20;
    private static final int DEVICE_DEPLOY_BATCH_COUNT = 10;
    private static final int DEVICE_CHECK_TIMEOUT = 5;
    private static final int DEVICE_DEPLOY_TIMEOUT = 10;
    private static final int AD_ACCESSIBILITY_CHECK_COUNT = 3;
    private static final int AGENT_NOT_RESPONDING_IN_SECONDS = 600;

    /**
     * The setters accept any int without a range check, so a zero or negative value from
     * configuration is stored exactly as given.
     */
    private int deviceCheckBatchCount = DEVICE_CHECK_BATCH_COUNT;
    private int deviceDeployBatchCount = DEVICE_DEPLOY_BATCH_COUNT;
    private int deviceCheckTimeout = DEVICE_CHECK_TIMEOUT;
    private int deviceDeployTimeout = DEVICE_DEPLOY_TIMEOUT;
    private int adAccessibilityCheckCount = AD_ACCESSIBILITY_CHECK_COUNT;
    private int agentNotRespondingInSeconds = AGENT_NOT_RESPONDING_IN_SECONDS;
    /**
     * Unlike the int fields, this default is written inline rather than as a constant. A property
     * replaces the whole string, not single arguments within it.
     */
    private String avastAntivirusProductInstallArguments = "-sil 1 -fav 1";

    public int getDeviceCheckBatchCount()
    {
        return deviceCheckBatchCount;
    }

    public void setDeviceCheckBatchCount(int deviceCheckBatchCount)
    {
        this.deviceCheckBatchCount = deviceCheckBatchCount;
    }

    public int getDeviceDeployBatchCount()
    {
        return deviceDeployBatchCount;
    }

    public void setDeviceDeployBatchCount(int deviceDeployBatchCount)
    {
        this.deviceDeployBatchCount = deviceDeployBatchCount;
    }

    public int getDeviceCheckTimeout()
    {
        return deviceCheckTimeout;
    }

    public void setDeviceCheckTimeout(int deviceCheckTimeout)
    {
        this.deviceCheckTimeout = deviceCheckTimeout;
    }

    public int getDeviceDeployTimeout()
    {
        return deviceDeployTimeout;
    }

    public void setDeviceDeployTimeout(int deviceDeployTimeout)
    {
        this.deviceDeployTimeout = deviceDeployTimeout;
    }

    public String getAvastAntivirusProductInstallArguments()
    {
        return avastAntivirusProductInstallArguments;
    }

    public void setAvastAntivirusProductInstallArguments(String avastAntivirusProductInstallArguments)
    {
        this.avastAntivirusProductInstallArguments = avastAntivirusProductInstallArguments;
    }

    public int getAdAccessibilityCheckCount()
    {
        return this.adAccessibilityCheckCount;
    }

    public void setAdAccessibilityCheckCount(final int adAccessibilityCheckCount)
    {
        this.adAccessibilityCheckCount = adAccessibilityCheckCount;
    }

    public int getAgentNotRespondingInSeconds()
    {
        return this.agentNotRespondingInSeconds;
    }

    public void setAgentNotRespondingInSeconds(final int agentNotRespondingInSeconds)
    {
        this.agentNotRespondingInSeconds = agentNotRespondingInSeconds;
    }
}
