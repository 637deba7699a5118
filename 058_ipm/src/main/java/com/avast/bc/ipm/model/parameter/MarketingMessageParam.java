/*
 * Supplies a fixed in-product messaging parameter set whose only entry is element code 209; the
 * class holds no state, so callers share the single INSTANCE.
 */
package com.avast.bc.ipm.model.parameter;

import com.avast.bc.ipm.model.InProductMessagingParameter;
import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.avast.bc.ipm.model.InProductMessagingParametersProvider;

public final class MarketingMessageParam implements InProductMessagingParametersProvider {

  /** Singleton instance of the parameter. */
  public static final MarketingMessageParam INSTANCE = new MarketingMessageParam();

  /**
   * Private, so the shared INSTANCE is the only way to get one.
   */
  private MarketingMessageParam() {
  }

  @Override
  public InProductMessagingParameters getParameters() {
    return InProductMessagingParameters.create().parameter(InProductMessagingParameter.ELEMENT, 209).build();
  }
}
