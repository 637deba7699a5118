/*
 * Station event listing the license features added to and removed from a station. Both lists are
 * stored and returned as the same objects the caller passed, without copying, so later changes to
 * them show through the event. Null lists are stored as given.
 */
package com.avast.bc.product.antivirus.event;

import com.avast.bc.station.event.StationDomainEvent;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.base.MoreObjects;

import java.util.List;

public class ProductAntivirusFeatureChangedEvent
    extends StationDomainEvent
{

    private List<BCLicenseFeature> addedFeatures;
    private List<BCLicenseFeature> removedFeatures;

    public ProductAntivirusFeatureChangedEvent(Station station,
        List<BCLicenseFeature> addedFeatures, List<BCLicenseFeature> removedFeatures)
    {
        super(station);
        this.addedFeatures = addedFeatures;
        this.removedFeatures = removedFeatures;
    }

    public List<BCLicenseFeature> getAddedFeatures()
    {
        return addedFeatures;
    }

    public List<BCLicenseFeature> getRemovedFeatures()
    {
        return removedFeatures;
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("addedFeatures", addedFeatures)
            .add("removedFeatures", removedFeatures).toString();
    }
}
