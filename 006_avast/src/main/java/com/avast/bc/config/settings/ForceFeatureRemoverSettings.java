/*
 * Spring Boot properties bound under the force-feature-remover prefix, holding the revision that
 * the force feature remover reports.
 */
package com.avast.bc.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "force-feature-remover")
public class ForceFeatureRemoverSettings {

    /**
     * Stays 3 unless a property overrides it.
     */
    private long revision = 3;

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

}
