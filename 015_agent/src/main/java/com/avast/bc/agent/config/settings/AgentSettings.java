package com.avast.bc.agent.config.settings;

import java.time.DayOfWeek;
import java.util.Arrays;
import java.util.List;

import javax.inject.Named;

import lombok.Data;

import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Provides agent specific settings.
 */
@Data
@Named
@ConfigurationProperties(prefix = "agent")
public class AgentSettings {

    public enum BrandId {
        CLOUD_CARE(1),
        MANAGED_WORKPLACE(2),
        AFB(3),
        AFB_ON_PREMISE(4),
        AVG_CLOUD(5),
        AVG_ON_PREMISE(6);

        private int id;

        BrandId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Bound as the raw int, not the enum, and defaults to 4, the AFB_ON_PREMISE id.
     */
    private int brandId = BrandId.AFB_ON_PREMISE.getId();

    /**
     * Specifies whether supported services should be filtered aggressively.
     */
    private boolean aggressiveSupportedServicesFilter = true;

    @NotEmpty
    private String agentUpdaterToolUrl;
    /**
     * Defaults to weekdays only. Arrays.asList returns a fixed-size list, so the default cannot be
     * added to.
     */
    private List<DayOfWeek> invokeMirrorRefresherInDays = Arrays.asList(
        DayOfWeek.MONDAY,
        DayOfWeek.TUESDAY,
        DayOfWeek.WEDNESDAY,
        DayOfWeek.THURSDAY,
        DayOfWeek.FRIDAY);

    //Setting defaults for agent upgrade scheduling to calm down releases
    private int scopesForCalmerRelease = 47;
    /**
     * With the defaults, 47 scopes of 30 minutes span 1410 minutes, which is 23.5 hours.
     */
    private int calmScopeLengthMinutes = 30;
    private int calmGapAfterStartMinutes = 10;
    private int upgradePeriodMinutes = 120;
    private int repairNeededThresholdDays = 7; //how many days since last update we are triggering a repair force request

    /**
     * The port the master agents serve their mirror on: read from the master-agent setting
     * (MasterAgentSettings), with its default, so that the app pages show the port that is served.
     */
    @Value("${master-agent.mirror-port:4158}")
    private int mirrorPort;
}
