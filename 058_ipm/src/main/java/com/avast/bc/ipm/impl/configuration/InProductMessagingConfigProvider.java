package com.avast.bc.ipm.impl.configuration;

import com.avast.bc.ipm.model.InProductMessagingConfiguration;
import com.avast.bc.ipm.model.InProductMessagingParametersProvider;
import com.avast.business.platform.user.model.User;
import com.google.protobuf.ByteString;

/**
 * Provides specific configuration parameters for requests to IPM.
 *
 */
public interface InProductMessagingConfigProvider {

  /**
   * Returns configuration for IPM communication, build on company statistics, endpoint configuration from settings, development
   * {@link com.avast.bc.ipm.impl.debug.DebugConfigRepository} settings and request-specific parameters, passed in
   * {@code paramsProvider}.
   *
   * @param companyId (required)
   * @param user (required)
   * @param paramsProvider (required) provides specific parameters paramsProvider.
   * @return fully prepared in-product-messaging URL for communication with IPM service.
   */
  InProductMessagingConfiguration getConfig(ByteString companyId, User user,
                                            InProductMessagingParametersProvider paramsProvider);

}
