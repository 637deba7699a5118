/*
 * Serializable holder for build metadata and JVM runtime facts, exposed to JAXB as an XML root
 * element. Every value is stored as a preformatted string: times as "yyyy-MM-dd HH:mm" text and
 * uptime as an ISO period. Fields filled from a missing manifest header stay null.
 */
package com.avast.bc.manifest.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ApplicationManifest implements Serializable {

    private String name;
    private String description;
    private String buildVersion;
    /**
     * Build timestamp already converted to CET and formatted by the mapper.
     */
    private String buildTime;
    private String builtBy;
    /**
     * JVM start instant in CET, as "yyyy-MM-dd HH:mm".
     */
    private String startTime;
    /**
     * ISO-8601 period text such as "PT25H1M1S", with no day component.
     */
    private String uptime;
    private String buildNumber;
    /**
     * Taken from the manifest, or set by the provider to a fallback when blank.
     */
    private String implementationVersion;
    private String scmRevision;
    private String scmBranch;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public String getBuiltBy() {
        return builtBy;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getUptime() {
        return uptime;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public String getImplementationVersion() {
        return implementationVersion;
    }

    public String getScmRevision() {
        return scmRevision;
    }

    public String getScmBranch() {
        return scmBranch;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public void setBuiltBy(String builtBy) {
        this.builtBy = builtBy;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public void setImplementationVersion(String implementationVersion) {
        this.implementationVersion = implementationVersion;
    }

    public void setScmRevision(String scmRevision) {
        this.scmRevision = scmRevision;
    }

    public void setScmBranch(String scmBranch) {
        this.scmBranch = scmBranch;
    }
}
