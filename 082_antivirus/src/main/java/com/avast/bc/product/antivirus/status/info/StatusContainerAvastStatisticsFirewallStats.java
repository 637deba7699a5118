/*
 * Holds two nullable Double values bound from the JSON properties incoming and outgoing. It has a
 * copy constructor and value-based equality, hashing and toString over both.
 */
package com.avast.bc.product.antivirus.status.info;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * An instance with both values null serializes as an empty JSON object, and extra properties in
 * input are skipped.
 */
@JsonInclude( JsonInclude.Include.NON_NULL )
@JsonIgnoreProperties( ignoreUnknown = true )
public class StatusContainerAvastStatisticsFirewallStats {

    /**
     * Boxed Double keeps an absent property distinct from 0.0, and the two never compare equal
     * here.
     */
    private Double incoming;
    private Double outgoing;

    @JsonCreator
    public StatusContainerAvastStatisticsFirewallStats( @JsonProperty( "incoming" ) Double incoming,
            @JsonProperty( "outgoing" ) Double outgoing ) {
        this.incoming = incoming;
        this.outgoing = outgoing;
    }

    /**
     * Copies both references, and because Double is immutable the copy is fully independent of the
     * source.
     */
    public StatusContainerAvastStatisticsFirewallStats( StatusContainerAvastStatisticsFirewallStats firewallStats ) {
        this.incoming = firewallStats.incoming;
        this.outgoing = firewallStats.outgoing;
    }

    public Double getIncoming() {
        return incoming;
    }

    public Double getOutgoing() {
        return outgoing;
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o )
            return true;
        if( ( o == null ) || ( getClass() != o.getClass() ) )
            return false;
        StatusContainerAvastStatisticsFirewallStats that = (StatusContainerAvastStatisticsFirewallStats) o;
        // Objects.equal delegates to Double.equals, which compares bit patterns. So NaN equals
        // NaN, but 0.0 does not equal -0.0, the reverse of how the == operator treats both cases.
        return Objects.equal( incoming, that.incoming ) && Objects.equal( outgoing, that.outgoing );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( incoming, outgoing );
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper( this )
                .add( "incoming", incoming )
                .add( "outgoing", outgoing )
                .toString();
    }
}
