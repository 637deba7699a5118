/*
 * Binds station-migration properties to two minute thresholds, each defaulting to 70 when no
 * property overrides it; the values are read through the getters by whatever code injects this
 * bean.
 */
package com.avast.bc.legacy.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties("station-migration")
public class StationMigrationSettings {

	private int offlineMinutes = 70;

	private int unableToUpgradeMinutes = 70;


	public int getOfflineMinutes() {
		return offlineMinutes;
	}

	public void setOfflineMinutes(int offlineMinutes) {
		this.offlineMinutes = offlineMinutes;
	}

	public int getUnableToUpgradeMinutes() {
		return unableToUpgradeMinutes;
	}

	public void setUnableToUpgradeMinutes(int unableToUpgradeMinutes) {
		this.unableToUpgradeMinutes = unableToUpgradeMinutes;
	}
}
