/*
 * Binds properties under the migration prefix to two help-page link strings, each with a built-in
 * default that is used when no property overrides it.
 */
package com.avast.bc.legacy.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "migration")
public class MigrationSettings {

	private String migrationHelpLink = "https://www.company.example/business-support";

	private String eduMigrationLandingPageLink = "https://www.company.example/en-us/edu-migration";

	public String getMigrationHelpLink() {
		return migrationHelpLink;
	}

	public void setMigrationHelpLink(String migrationHelpLink) {
		this.migrationHelpLink = migrationHelpLink;
	}

	public String getEduMigrationLandingPageLink() {
		return eduMigrationLandingPageLink;
	}

	public void setEduMigrationLandingPageLink(String eduMigrationLandingPageLink) {
		this.eduMigrationLandingPageLink = eduMigrationLandingPageLink;
	}
}
