/*
 * Produces serialized default device policy for a platform. It fetches the origin's default device
 * setting, compiles it into policy base objects for Windows workstations and servers, and returns
 * the resulting PolicyNest as bytes. Any other platform, or a missing default setting, yields the
 * bytes of an empty PolicyNest instead of null.
 */
package com.avast.bc.avmdependency.policy.device;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.device.DeviceManagementPolicySettings;
import com.avast.bc.device.model.settings.DeviceSettingValue;
import com.avast.bc.policy.PolicyDefaultsCustomLoader;
import com.avast.bc.proto.Policy;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class DevicePolicyDefaultsLoader implements PolicyDefaultsCustomLoader
{
  private static final Logger LOGGER = LoggerFactory.getLogger( DevicePolicyDefaultsLoader.class );

  private final DeviceManagementPolicySettings settingsService;

  @Inject
  public DevicePolicyDefaultsLoader( DeviceManagementPolicySettings settingsService )
  {
    this.settingsService = settingsService;
  }

  @Override
  public ByteString load( BCLicenseFeature feature, StationPlatform platform, CompanyOrigin origin )
  {
    // Only the origin's name selects the defaults; the feature argument is never consulted.
    DeviceSettingValue devicePolicySetting = settingsService.getDefaultSettingValue( origin.getName() );
    if( devicePolicySetting == null )
    {
      LOGGER.warn( "Device defaults are unavailable. Conversion from json string to settings object failed!" );
      return emptyDefaults().toByteString();
    }

    Policy.PolicyNest policyNest;
    // This switch runs after the null check, so a missing setting gives empty defaults even for
    // WIN_WKS and WIN_SRV.
    switch( platform )
    {
      case WIN_WKS:
      case WIN_SRV:
        policyNest = deviceDefaultsForWindows( devicePolicySetting );
        break;
      default:
        policyNest = emptyDefaults();

    }

    return policyNest.toByteString();
  }

  private Policy.PolicyNest emptyDefaults()
  {
    return Policy.PolicyNest.newBuilder()
        .build();
  }

  private Policy.PolicyNest deviceDefaultsForWindows( DeviceSettingValue devicePolicySetting )
  {
    // Each compiled object becomes one item of the nest, in the order the compiler returns them.
    List<Policy.PolicyBaseObject> defaults = DeviceSettingsToPolicyBaseObjectCompiler.compile( devicePolicySetting );

    return Policy.PolicyNest.newBuilder()
        .addAllItems( defaults )
        .build();
  }
}
