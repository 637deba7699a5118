/*
 * Computes default policy bytes from the feature, platform and origin instead of reading a named
 * file; the builder attaches one per platform or per origin override.
 */
package com.avast.bc.policy;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

public interface PolicyDefaultsCustomLoader {
    ByteString load(final BCLicenseFeature feature, final StationPlatform platform, final CompanyOrigin origin);
}
