/*
 * Spring configuration that builds the list of feature policies exposed as the bean named
 * featurePolicies. One list is filled in a fixed order: operating system and antivirus entries
 * from inherited helpers, then patch management, then device management. The patch and device
 * entries are skipped when their defaults loader is null. The two serializers arrive by setter
 * injection and must be set before the bean method runs, because the patch and device builders
 * pass them on.
 */
package com.avast.bc.avmdependency.policy.config;

import static com.avast.bc.policy.FeaturePolicyObjectBuilder.Platforms.windows;
import static com.avast.bc.policy.FeaturePolicyObjectBuilder.Platforms.windowsServer;
import static com.avast.bc.policy.FeaturePolicyObjectBuilder.Platforms.windowsWorkstation;

import com.avast.bc.avmdependency.policy.device.DevicePolicyDefaultsLoader;
import com.avast.bc.avmdependency.policy.patch.PatchPolicyDefaultsLoader;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.policy.FeaturePolicyObjectBuilder.Platforms;
import com.avast.bc.policy.FeaturePolicyService;
import com.avast.bc.policy.settings.core.config.PolicyConfiguration;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicyBuilder;
import com.avast.bc.policy.settings.core.impl.feature.serializer.FeatureSerializerDeviceManagement;
import com.avast.bc.policy.settings.core.impl.feature.serializer.FeatureSerializerPatchManagement;
import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class BcAvmPolicyConfiguration extends PolicyConfiguration
{
  private FeatureSerializerPatchManagement featureSerializerPatchManagement;
  private FeatureSerializerDeviceManagement featureSerializerDeviceManagement;

  @Inject
  public void setFeatureSerializerPatchManagement( FeatureSerializerPatchManagement featureSerializerPatchManagement )
  {
    this.featureSerializerPatchManagement = featureSerializerPatchManagement;
  }

  @Inject
  public void setFeatureSerializerDeviceManagement( FeatureSerializerDeviceManagement featureSerializerDeviceManagement )
  {
    this.featureSerializerDeviceManagement = featureSerializerDeviceManagement;
  }

  @Override
  @Bean(name = "featurePolicies")
  public List<FeaturePolicy> featurePoliciesDefault( BusinessConsoleFeature.Injector featureManagerInjector,
      PatchPolicyDefaultsLoader patchPolicyDefaultsLoader, DevicePolicyDefaultsLoader devicePolicyDefaultsLoader )
  {
    // Each helper appends to this one mutable list in place, so the call order below is also the
    // order of entries in the bean.
    final var featurePolicies = new ArrayList<FeaturePolicy>();
    featurePoliciesOperatingSystem( featurePolicies );
    featurePoliciesAntivirus( featurePolicies );
    featurePoliciesPatchManagement( featurePolicies, patchPolicyDefaultsLoader );
    featurePoliciesDeviceManagement( featurePolicies, devicePolicyDefaultsLoader );
    return featurePolicies;
  }

  private void featurePoliciesPatchManagement( List<FeaturePolicy> featurePolicies,
      PatchPolicyDefaultsLoader patchPolicyDefaultsLoader )
  {
    // With no loader there is nothing to build platform defaults from, so the patch feature is
    // left out of the list entirely.
    if( patchPolicyDefaultsLoader == null )
    {
      return;
    }

    // Registers the patch feature with a single Windows platform, using the diff update maximum
    // from the inherited policySettings.
    FeaturePolicyBuilder.feature( BCLicenseFeature.ALC_CMP_PATCH, FeaturePolicyService.PATCH,
        featureSerializerPatchManagement )
        .antivirus( policySettings.getPolicyDiffUpdateMax(),
            new Platforms[] { windows( patchPolicyDefaultsLoader ) } )
        .add( featurePolicies );
  }

  private void featurePoliciesDeviceManagement( List<FeaturePolicy> featurePolicies,
      DevicePolicyDefaultsLoader devicePolicyDefaultsLoader )
  {
    // As with patch management, a null loader leaves the device management feature out of the
    // list.
    if( devicePolicyDefaultsLoader == null )
    {
      return;
    }

    // Device management gets two platform entries, workstation and server, both backed by the same
    // defaults loader.
    FeaturePolicyBuilder.feature( BCLicenseFeature.ALC_CMP_DEVICE, FeaturePolicyService.DEVICE_MANAGEMENT,
        featureSerializerDeviceManagement )
        .antivirus( policySettings.getPolicyDiffUpdateMax(),
            new Platforms[] { windowsWorkstation( devicePolicyDefaultsLoader ),
                windowsServer( devicePolicyDefaultsLoader ) } )
        .add( featurePolicies );
  }
}
