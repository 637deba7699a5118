/*
 * Supplies a fixed in-product messaging parameter set whose only entry is element code 215; with
 * no fields, every call to getParameters gives the same content, so the shared INSTANCE suffices.
 */
package com.avast.bc.ipm.model.parameter;

import com.avast.bc.ipm.model.InProductMessagingParameter;
import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.avast.bc.ipm.model.InProductMessagingParametersProvider;

public final class NotificationParam implements InProductMessagingParametersProvider {

  /** Singleton instance of the parameter. */
  public static final NotificationParam INSTANCE = new NotificationParam();

  @Override
  public InProductMessagingParameters getParameters() {
    return InProductMessagingParameters.create().parameter(InProductMessagingParameter.ELEMENT, 215).build();
  }
}
