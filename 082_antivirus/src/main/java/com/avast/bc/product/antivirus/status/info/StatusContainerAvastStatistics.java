/*
 * Pairs an Instant with a firewall-statistics object as one JSON-bound value. Jackson reads it
 * through the annotated constructor and the copy constructor duplicates it, while equals, hashCode
 * and toString all cover both fields.
 */
package com.avast.bc.product.antivirus.status.info;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.time.Instant;

/**
 * A null date or firewall is omitted on write, and extra properties are ignored on read.
 */
@JsonInclude( JsonInclude.Include.NON_NULL )
@JsonIgnoreProperties( ignoreUnknown = true )
public class StatusContainerAvastStatistics {

    /**
     * An Instant is an absolute point in time with no zone, so equal instants written by senders
     * in different zones compare equal.
     */
    private Instant date;
    private StatusContainerAvastStatisticsFirewallStats firewall;

    @JsonCreator
    public StatusContainerAvastStatistics( @JsonProperty( "date" ) Instant date,
            @JsonProperty( "firewall" ) StatusContainerAvastStatisticsFirewallStats firewall ) {
        this.date = date;
        this.firewall = firewall;
    }

    /**
     * Both fields are taken by reference, so the firewall object is shared with the source.
     */
    public StatusContainerAvastStatistics( StatusContainerAvastStatistics statusContainerAvastStatistics ) {
        this.date = statusContainerAvastStatistics.date;
        this.firewall = statusContainerAvastStatistics.firewall;
    }

    public Instant getDate() {
        return date;
    }

    public StatusContainerAvastStatisticsFirewallStats getFirewall() {
        return firewall;
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o )
            return true;
        if( ( o == null ) || ( getClass() != o.getClass() ) )
            return false;
        StatusContainerAvastStatistics that = (StatusContainerAvastStatistics) o;
        // Instant.equals compares exact seconds and nanoseconds, so two dates one nanosecond apart
        // make the objects unequal.
        return Objects.equal( date, that.date ) &&
                Objects.equal( firewall, that.firewall );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( date, firewall );
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper( this )
                .add( "date", date )
                .add( "firewall", firewall )
                .toString();
    }
}
