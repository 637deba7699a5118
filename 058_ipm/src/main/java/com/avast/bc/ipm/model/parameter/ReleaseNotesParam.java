/*
 * Supplies in-product messaging parameters for element code 315 together with major and minor
 * version strings, which are captured at construction and emitted unchanged under the
 * BC_VERSION_MAJOR and BC_VERSION_MINOR keys.
 */
package com.avast.bc.ipm.model.parameter;

import com.avast.bc.ipm.model.InProductMessagingParameter;
import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.avast.bc.ipm.model.InProductMessagingParametersProvider;

public class ReleaseNotesParam implements InProductMessagingParametersProvider {

  private String majorVersion;
  private String minorVersion;

  /**
   * Stores both version strings exactly as given, with no checks or case change.
   */
  public ReleaseNotesParam(final String majorVersion, final String minorVersion) {
    this.majorVersion = majorVersion;
    this.minorVersion = minorVersion;
  }

  @Override
  public InProductMessagingParameters getParameters() {
    return InProductMessagingParameters.create().parameter(InProductMessagingParameter.ELEMENT, 315)
        .parameter(InProductMessagingParameter.BC_VERSION_MAJOR, majorVersion)
        .parameter(InProductMessagingParameter.BC_VERSION_MINOR, minorVersion).build();
  }
}
