/*
 * Serves help links, marketing messages, educational content and release notes from IPM for a
 * company and user. Each method validates its arguments, asks the config provider for a request
 * configuration built from a request-specific parameter provider, and hands that configuration to
 * the content provider. Help context is the only call that uses getContent and returns a plain
 * String; the other three use getOptionalContent, so they can return an empty Optional.
 */
package com.avast.bc.ipm.impl;

import com.avast.bc.company.model.Company;
import com.avast.bc.ipm.InProductMessagingContentService;
import com.avast.bc.ipm.exception.InProductMessagingException;
import com.avast.bc.ipm.impl.configuration.InProductMessagingConfigProvider;
import com.avast.bc.ipm.impl.content.InProductMessagingContentProvider;
import com.avast.bc.ipm.model.InProductMessagingConfiguration;
import com.avast.bc.ipm.model.parameter.ContextHelpId;
import com.avast.bc.ipm.model.parameter.MarketingEducationParam;
import com.avast.bc.ipm.model.parameter.MarketingMessageParam;
import com.avast.bc.ipm.model.parameter.ReleaseNotesParam;
import com.avast.business.platform.user.model.User;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * In-product messaging content provider.
 */
@Named
public class InProductMessagingContentServiceImpl implements InProductMessagingContentService {

  /**
   * Performs the actual IPM request for a prepared configuration.
   */
  private final InProductMessagingContentProvider contentProvider;

  /**
   * Merges settings, debug overrides, statistics and request parameters into one configuration.
   */
  private final InProductMessagingConfigProvider configProvider;

  @Inject
  public InProductMessagingContentServiceImpl(InProductMessagingContentProvider contentProvider,
                                              InProductMessagingConfigProvider configProvider) {
    this.contentProvider = contentProvider;
    this.configProvider = configProvider;
  }

  @Override
  public String getHelpContext(ByteString companyId, User user, String contextHelpId)
      throws InProductMessagingException {
    // All checks run before the configuration is built, so invalid input fails with an unchecked
    // exception and no IPM request is made.
    Company.checkCompanyId(companyId);
    // A null help id gives IllegalArgumentException, while a null user gives NullPointerException
    // from checkNotNull.
    Preconditions.checkArgument(contextHelpId != null, "HelpId must not be null");
    Preconditions.checkNotNull(user, "user");

    // The help id is wrapped in a new ContextHelpId on every call, unlike the marketing requests,
    // which share INSTANCE objects.
    InProductMessagingConfiguration config = configProvider.getConfig(companyId, user, new ContextHelpId(contextHelpId));
    return contentProvider.getContent(config);
  }

  @Override
  public Optional<String> getMarketingMessage(ByteString companyId, User user)
      throws InProductMessagingException {
    Company.checkCompanyId(companyId);
    Preconditions.checkNotNull(user, "user");

    // The marketing parameter provider takes no arguments, so one shared instance serves every
    // company and user.
    InProductMessagingConfiguration config = configProvider.getConfig(companyId, user, MarketingMessageParam.INSTANCE);
    return contentProvider.getOptionalContent(config);
  }

  @Override
  public Optional<String> getMarketingEducationContent(ByteString companyId, User user)
      throws InProductMessagingException {
    Company.checkCompanyId(companyId);
    Preconditions.checkNotNull(user, "user");

    InProductMessagingConfiguration config = configProvider.getConfig(companyId, user, MarketingEducationParam.INSTANCE);
    return contentProvider.getOptionalContent(config);
  }

  @Override
  public Optional<String> getReleaseNotes(ByteString companyId, User user,
                                          String currentMajorVersion, String currentMinorVersion)
      throws InProductMessagingException {
    Company.checkCompanyId(companyId);
    Preconditions.checkNotNull(user, "user");
    // Both version strings are required; an empty string passes these checks and is forwarded
    // unchanged.
    Preconditions.checkNotNull(currentMajorVersion, "currentMajorVersion");
    Preconditions.checkNotNull(currentMinorVersion, "currentMinorVersion");

    // Major and minor versions go to IPM as separate string parameters inside ReleaseNotesParam.
    InProductMessagingConfiguration config = configProvider.getConfig(companyId, user, new ReleaseNotesParam(currentMajorVersion, currentMinorVersion));
    return contentProvider.getOptionalContent(config);
  }
}
