/*
 * Supplies a fixed in-product messaging parameter set whose only entry is element code 208; the
 * class holds no state, so callers share the single INSTANCE.
 */
package com.avast.bc.ipm.model.parameter;

import com.avast.bc.ipm.model.InProductMessagingParameter;
import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.avast.bc.ipm.model.InProductMessagingParametersProvider;

public final class MarketingEducationParam implements InProductMessagingParametersProvider {

  /** Singleton instance of the parameter. */
  public static final MarketingEducationParam INSTANCE = new MarketingEducationParam();

  /**
   * Private, so the shared INSTANCE is the only way to get one.
   */
  private MarketingEducationParam() {
  }

  @Override
  public InProductMessagingParameters getParameters() {
    return InProductMessagingParameters.create().parameter(InProductMessagingParameter.ELEMENT, 208).build();
  }
}
