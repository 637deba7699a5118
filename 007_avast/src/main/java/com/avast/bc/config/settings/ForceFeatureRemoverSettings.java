/*
 * Binds force-feature-remover.revision, defaulting to 2, and is injected into the
 * ForceFeatureRemover bean that ForceFeatureRemoverConfiguration builds.
 */
package com.avast.bc.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "force-feature-remover")
public class ForceFeatureRemoverSettings {

    private long revision = 2L;

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }
}
