package com.avast.bc.ipm.model.parameter;

import com.avast.bc.ipm.model.InProductMessagingParameter;
import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.avast.bc.ipm.model.InProductMessagingParametersProvider;
import com.google.common.base.Preconditions;

/**
 * Element, which provides user context based help.
 */
public final class ContextHelpId implements InProductMessagingParametersProvider {

  private final String value;

  /**
   * Create instance of {@link ContextHelpId}.
   *
   * @param helpId context help id to show
   */
  public ContextHelpId(final String helpId) {
    // Null and empty ids fail here with IllegalArgumentException, before lowercasing, so value is
    // never empty.
    Preconditions.checkArgument(helpId != null && !helpId.isEmpty(), "Help id must not be null or empty.");

    // Stored lowercased, so "Settings" and "settings" yield the same HELP_ID parameter.
    value = helpId.toLowerCase();
  }

  @Override
  public InProductMessagingParameters getParameters() {
    return InProductMessagingParameters
            .create()
            .parameter(InProductMessagingParameter.ELEMENT, 202)
            .parameter(InProductMessagingParameter.HELP_ID, value)
            .build();
  }
}
