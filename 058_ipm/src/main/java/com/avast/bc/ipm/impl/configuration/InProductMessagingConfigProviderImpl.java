/*
 * Builds the IPM request configuration for a company and user by combining the endpoint from
 * IpmSettings, the company's debug configuration, company statistics, request-specific parameters
 * and the user's language. getConfig reads the debug configuration once and passes that one object
 * to both the URL merge and the parameter merge. The result is built by InProductMessagingFactory
 * from the merged URL and parameters.
 */
package com.avast.bc.ipm.impl.configuration;

import com.avast.bc.ipm.config.settings.IpmSettings;
import com.avast.bc.ipm.impl.debug.DebugConfigRepository;
import com.avast.bc.ipm.impl.statistics.InProductMessagingStatisticsProvider;
import com.avast.bc.ipm.model.InProductMessagingConfiguration;
import com.avast.bc.ipm.model.InProductMessagingFactory;
import com.avast.bc.ipm.model.InProductMessagingParameter;
import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.avast.bc.ipm.model.InProductMessagingParametersProvider;
import com.avast.bc.ipm.model.InProductMessagingUrl;
import com.avast.business.platform.user.model.User;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Composes specific configuration parameters for requests to IPM.
 */
@Named
public class InProductMessagingConfigProviderImpl implements InProductMessagingConfigProvider {

  private static final Logger LOGGER = LoggerFactory.getLogger(InProductMessagingConfigProviderImpl.class);

  /**
   * Source of per-company debug URL and parameter overrides.
   */
  private final DebugConfigRepository devConfigRepository;
  /**
   * Supplies per-company statistic parameters for each request.
   */
  private final InProductMessagingStatisticsProvider statisticsProvider;

  private final IpmSettings ipmSettings;

  @Inject
  public InProductMessagingConfigProviderImpl(DebugConfigRepository devConfigRepository,
                                              InProductMessagingStatisticsProvider statisticsProvider, IpmSettings ipmSettings) {
    this.devConfigRepository = devConfigRepository;
    this.statisticsProvider = statisticsProvider;
    this.ipmSettings = ipmSettings;
  }

  @Override
  public InProductMessagingConfiguration getConfig(ByteString companyId, User user,
                                                   InProductMessagingParametersProvider paramsProvider) {
    LOGGER.debug("Getting configuration for IPM communication: " + paramsProvider);
    // Fetched on every call; its URL and parameters are dereferenced below, so a null result would
    // throw NullPointerException.
    InProductMessagingConfiguration devConfig = devConfigRepository.getConfiguration(companyId);

    final InProductMessagingUrl finalUrl = getFinalUrl(devConfig);
    final InProductMessagingParameters finalParams = getFinalParameters(companyId, user, paramsProvider, devConfig);

    InProductMessagingConfiguration configuration = InProductMessagingFactory.configuration(finalUrl, finalParams);
    LOGGER.debug("IPM configuration parameters prepared: " + configuration);
    return configuration;
  }

  /**
   * Merges and returns actual URL for request.
   */
  private InProductMessagingUrl getFinalUrl(InProductMessagingConfiguration devConfig) {
    // The configured endpoint is the starting point; the debug URL can only change it through
    // merge.
    final InProductMessagingUrl currentUrl = InProductMessagingUrl.newUrl(ipmSettings.getEndpointUrl());
    // merge currentUrl with dev url from dev settings
    return currentUrl.merge(devConfig.getUrl());
  }

  /**
   * Merges and return parameters for IPM URL.
   */
  private InProductMessagingParameters getFinalParameters(ByteString companyId, User user,
                                                          InProductMessagingParametersProvider paramsProvider,
                                                          InProductMessagingConfiguration devConfig) {

    // Request-specific parameters come first, with the company statistics concatenated after them.
    InProductMessagingParameters statisticParams = concatenateWithStatisticParams(companyId, paramsProvider);

    final InProductMessagingParameters devParams = devConfig.getParameters();

    // The language comes from the user's locale, for example a German locale yields "de"; a user
    // with no locale would throw NullPointerException here.
    final InProductMessagingParameters languageParams =
        InProductMessagingParameters.create().parameter(InProductMessagingParameter.LANGUAGE, user.getLocale().getLanguage()).build();

    // The order of steps matters: debug parameters are concatenated and then applied as overrides
    // on the combined set, and the language parameter is concatenated only after that override
    // step.
    return statisticParams
        .concat(devParams) // concatenate request parameters with dev parameters
        .override(devParams) // override request parameters with dev parameters
        .concat(languageParams); // concatenate request parameters with language parameters
  }

  /**
   * Concatenates given parameters with statistics parameters as priority.
   */
  private InProductMessagingParameters concatenateWithStatisticParams(ByteString companyId,
                                                                      InProductMessagingParametersProvider paramsProvider) {
    InProductMessagingParameters statisticsParameters = statisticsProvider.getStatistics(companyId);
    // Statistics are requested from the provider on every call; nothing is cached here.
    return paramsProvider.getParameters().concat(statisticsParameters);
  }

}
