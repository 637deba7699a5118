/*
 * Holds one JSON-bound snapshot made of three revision counters and four nested sections. Two of
 * those sections, statusInfo and todayStats, are the other classes in this package, and the two
 * cargo-status sections share one type. Jackson builds an instance through the annotated
 * constructor, and the copy constructor gives a second instance holding the same field references.
 * No field has a setter, and equals, hashCode and toString all cover the same seven fields.
 */
package com.avast.bc.product.antivirus.status.info;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Null fields are left out when the object is serialized, and unrecognised JSON properties are
 * skipped on read. A payload with extra properties therefore still binds, and a partly filled
 * instance writes only the fields that are set.
 */
@JsonInclude( JsonInclude.Include.NON_NULL )
@JsonIgnoreProperties( ignoreUnknown = true )
public class StatusContainer {

    /**
     * Revision values are boxed Long, so a missing JSON property stays null rather than 0, and
     * NON_NULL then leaves it out again on write.
     */
    private Long revisionStatusInfo;
    private Long revisionChest;
    private Long revisionTodayStats;

    private StatusInfoContainer statusInfo;
    private StatusContainerAvastStatistics todayStats;
    private StatusContainerCargoStatus infectionsStatus;
    private StatusContainerCargoStatus statisticsStatus;

    /**
     * Jackson calls this with each named property. Any property absent from the JSON arrives as
     * null and is stored unchanged, so every getter may return null.
     */
    @JsonCreator
    public StatusContainer( @JsonProperty( "revisionStatusInfo" ) Long revisionStatusInfo,
            @JsonProperty( "revisionChest" ) Long revisionChest,
            @JsonProperty( "revisionTodayStats" ) Long revisionTodayStats,
            @JsonProperty( "statusInfo" ) StatusInfoContainer statusInfo,
            @JsonProperty( "todayStats" ) StatusContainerAvastStatistics todayStats,
            @JsonProperty( "infectionsStatus" ) StatusContainerCargoStatus infectionsStatus,
            @JsonProperty( "statisticsStatus" ) StatusContainerCargoStatus statisticsStatus ) {
        this.revisionStatusInfo = revisionStatusInfo;
        this.revisionChest = revisionChest;
        this.revisionTodayStats = revisionTodayStats;
        this.statusInfo = statusInfo;
        this.todayStats = todayStats;
        this.infectionsStatus = infectionsStatus;
        this.statisticsStatus = statisticsStatus;
    }

    /**
     * Shallow copy: the nested section objects are shared with the source, not duplicated. A null
     * argument throws NullPointerException on the first field read.
     */
    public StatusContainer( StatusContainer statusContainer ) {
        this.revisionStatusInfo = statusContainer.revisionStatusInfo;
        this.revisionChest = statusContainer.revisionChest;
        this.revisionTodayStats = statusContainer.revisionTodayStats;
        this.statusInfo = statusContainer.statusInfo;
        this.todayStats = statusContainer.todayStats;
        this.infectionsStatus = statusContainer.infectionsStatus;
        this.statisticsStatus = statusContainer.statisticsStatus;
    }

    public Long getRevisionStatusInfo() {
        return revisionStatusInfo;
    }

    public Long getRevisionChest() {
        return revisionChest;
    }

    public Long getRevisionTodayStats() {
        return revisionTodayStats;
    }

    public StatusInfoContainer getStatusInfo() {
        return statusInfo;
    }

    public StatusContainerAvastStatistics getTodayStats() {
        return todayStats;
    }

    public StatusContainerCargoStatus getInfectionsStatus() {
        return infectionsStatus;
    }

    public StatusContainerCargoStatus getStatisticsStatus() {
        return statisticsStatus;
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o )
            return true;
        // Comparing getClass means an instance of a subclass never equals a plain StatusContainer,
        // which keeps equals symmetric.
        if( ( o == null ) || ( getClass() != o.getClass() ) )
            return false;
        StatusContainer that = (StatusContainer) o;
        // Objects.equal is null-safe, so two instances whose fields are both null still compare
        // equal. All seven fields must match.
        return Objects.equal( revisionStatusInfo, that.revisionStatusInfo ) &&
                Objects.equal( revisionChest, that.revisionChest ) &&
                Objects.equal( revisionTodayStats, that.revisionTodayStats ) &&
                Objects.equal( statusInfo, that.statusInfo ) &&
                Objects.equal( todayStats, that.todayStats ) &&
                Objects.equal( infectionsStatus, that.infectionsStatus ) &&
                Objects.equal( statisticsStatus, that.statisticsStatus );
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal instances give equal hashes
        // as HashMap and HashSet require.
        return Objects.hashCode( revisionStatusInfo, revisionChest, revisionTodayStats, statusInfo, todayStats, infectionsStatus, statisticsStatus );
    }

    @Override
    public String toString() {
        // toStringHelper prints null fields as null, for example
        // StatusContainer{revisionStatusInfo=3, revisionChest=null, ...}.
        return MoreObjects.toStringHelper( this )
                .add( "revisionStatusInfo", revisionStatusInfo )
                .add( "revisionChest", revisionChest )
                .add( "revisionTodayStats", revisionTodayStats )
                .add( "statusInfo", statusInfo )
                .add( "todayStats", todayStats )
                .add( "infectionsStatus", infectionsStatus )
                .add( "statisticsStatus", statisticsStatus )
                .toString();
    }
}
