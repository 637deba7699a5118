/*
 * Declares a device management policy applier. It applies a list of compiled policy changes to one
 * endpoint setting, given the company origin, brand and feature policy.
 */
package com.avast.bc.avmdependency.policy.device;

import com.avast.bc.policy.settings.core.impl.apply.PolicyApplier;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.proto.Policy;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.List;

public interface DevicePolicyApplier extends PolicyApplier
{

  void applySetting( String endpointSettingId, CompanyOrigin origin, Brand brand, FeaturePolicy policy,
      List<Policy.PolicyBaseObject> compiledChanges );
}
