/*
 * Decides whether a station may have its policy components overridden locally.
 */
package com.avast.bc.product.antivirus.component.aggregator;

import com.avast.bc.station.model.Station;

public interface StationOverridePolicyComponentsSupportChecker {

    boolean isOverridePolicyComponentsSupported(Station station);
}
