/*
 * Compares a station's installed virus definition version and antivirus program version with the
 * latest releases from StationReleaseInfoStore. On a copy of the AvastBusiness record, it records
 * when an outdated state was first seen. For each of the two versions, an outdated install whose
 * change field is zero gets the release time in milliseconds, a non-zero field is kept, and an
 * up-to-date install resets the field to zero. Missing release info, a missing or empty version
 * and an unknown platform leave the field as it was and only log. The method changes only the copy
 * and returns it.
 */
package com.avast.bc.service.component.product.avastbusiness;

import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.releaseinfo.model.AntivirusReleaseInfo;
import com.avast.bc.releaseinfo.model.ProductVersion;
import com.avast.bc.releaseinfo.model.VpsReleaseInfo;
import com.avast.bc.releaseinfo.model.VpsVersion;
import com.avast.bc.service.component.station.StationReleaseInfoStore;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ReleaseCheckerAndMarkerImpl implements ReleaseCheckerAndMarker
{

    private static final Logger LOGGER = LoggerFactory.getLogger( ReleaseCheckerAndMarkerImpl.class );

    private StationReleaseInfoStore stationReleaseInfoStore;

    @Inject
    public ReleaseCheckerAndMarkerImpl( StationReleaseInfoStore stationReleaseInfoStore )
    {
        this.stationReleaseInfoStore = stationReleaseInfoStore;
    }

    @Override
    public AvastBusiness checkAndMarkReleaseVersion( Station station, AvastBusiness avastBusiness )
    {
        ArgumentAssertion.mustNotBeNull( station, "Station" );
        ArgumentAssertion.mustNotBeNull( avastBusiness, "AvastBusiness" );

        // All changes go to this copy; the original record is still what the release store
        // receives below.
        AvastBusiness result = avastBusiness.copy();

        // Without a known platform no comparison is attempted, and the unchanged copy is returned
        // without any log.
        if(station.getPlatform() == null || station.getPlatform() == StationPlatform.UNKNOWN)
        {
            return result;
        }
        StationPlatform platform = station.getPlatform();

        VpsReleaseInfo releaseInfoVps = stationReleaseInfoStore.latestVPS( station, avastBusiness );
        AntivirusReleaseInfo releaseInfoAntivirus = stationReleaseInfoStore.latestAntivirus( station, avastBusiness );

        // VPS release info check & stamp
        if (releaseInfoVps != null)
        {
            String currentVersion = result.getVirDefVer();
            String latestVersion = releaseInfoVps.getVersion();
            // Both version strings must be non-null and non-empty before parsing. Otherwise only a
            // debug message is logged and VirDefVerChanged keeps its value.
            if( (currentVersion != null && latestVersion != null) &&
                    ( (!currentVersion.isEmpty() && !latestVersion.isEmpty()) ) )
            {
                boolean isUpToDate = false;
                VpsVersion vpsVersionInstaled = VpsVersion.fromStationString( currentVersion );
                VpsVersion vpsVersionReleased = releaseInfoVps.getVpsVersion();
                isUpToDate = VpsVersion.compare( vpsVersionInstaled, vpsVersionReleased ).isUpToDate();
                if(!isUpToDate)
                {
                    // We have really newer version released, stamp it to avast_business
                    if(result.getVirDefVerChanged() == 0)
                    {
                        long time = releaseInfoVps.getReleaseTime();

                        // Release time is in seconds; use now when it is unknown
                        time = (time == 0) ? System.currentTimeMillis() : time *
                                TimeUnit.SECONDS.toMillis( 1 );
                        result.setVirDefVerChanged( time );
                    }
                }
                else
                {
                    // Reaching the latest release clears the stamp, so the next newer release is
                    // stamped afresh.
                    result.setVirDefVerChanged( 0 );
                }

            }
            else
            {
                LOGGER.debug( "Failed compare of VPS versions because of null value > current=[{}] latest=[{}]",
                              currentVersion, latestVersion );
            }
        }
        else
        {
            // Missing VPS release info is logged as an error but does not stop the antivirus check
            // below.
            LOGGER.error( "Failed getting latest VPS version for platform [{}]", platform );
        }

        // Antivirus program release info check & stamp
        if( releaseInfoAntivirus != null )
        {
            // The installed product version is parsed together with the platform. If either side
            // is null, the comparison is skipped and ProductVerChanged keeps its value.
            ProductVersion currentVersion = ProductVersion.fromStationString( platform, result.getProductVer() );
            ProductVersion latestVersion = releaseInfoAntivirus.getProductVersion();
            if( (currentVersion != null && latestVersion != null) )
            {
                boolean isUpToDate = false;
                isUpToDate = ProductVersion.compare( currentVersion, latestVersion ).isUpToDate();
                if (!isUpToDate)
                {
                    // Same first-detection rule as for virus definitions: a stamp that is already
                    // set is kept.
                    if (result.getProductVerChanged() == 0)
                    {
                        // We have really newer version released, stamp it to avast_business
                        long time = releaseInfoAntivirus.getReleaseTime();

                        // Release time is in seconds; use now when it is unknown
                        time = (time == 0) ? System.currentTimeMillis() : time *
                                TimeUnit.SECONDS.toMillis( 1 );
                        result.setProductVerChanged( time );
                    }
                }
                else
                {
                    // An up-to-date program resets the stamp to 0.
                    result.setProductVerChanged( 0 );
                }
            }
            else
            {
                LOGGER.debug( "Failed compare of antivirus program versions because of null value > current=[{}] latest=[{}]",
                              currentVersion, latestVersion );
            }
        }
        else
        {
            // As with VPS, missing antivirus release info leaves ProductVerChanged untouched and
            // the copy is still returned.
            LOGGER.error( "Failed getting latest antivirus program version for platform [{}]", platform );
        }
        return result;
    }

}
