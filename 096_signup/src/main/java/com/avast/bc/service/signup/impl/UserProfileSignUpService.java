/*
 * Registers a new company for a user profile by building a SignupMessage and handing it to a
 * SignupExecutor. The company group id comes from the global sharding settings, and its shard
 * context is resolved through the inherited getShardContext. The message carries the profile plus
 * the registration's name, language tag, origin and brand. All three register overloads end in the
 * four-argument one.
 */
package com.avast.bc.service.signup.impl;

import com.avast.bc.common.config.settings.GlobalShardingBeanSettings;
import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.service.signup.model.CompanyRegistration;
import com.avast.bc.user.web.FullUserProfile;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.service.signup.SignupPipeline;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.service.signup.sharding.ShardMappingService;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class UserProfileSignUpService extends AbstractSignUpService<FullUserProfile> {
  private static final Logger LOGGER = LoggerFactory.getLogger(UserProfileSignUpService.class);

  private final SignupExecutor executor;

  @Inject
  public UserProfileSignUpService(
      IdGenerator<ByteString> idGenerator, GlobalShardingBeanSettings globalShardingSettings,
      ShardMappingService shardMappingService, ExecutionContextExecutor executionContextExecutor,
      SignupPipeline signupPipeline) {
    super(idGenerator, globalShardingSettings);
    // The executor is built here from the injected mapping service, context executor and pipeline,
    // so each service instance owns its own executor.
    executor = new SignupExecutor(shardMappingService, executionContextExecutor, signupPipeline);
  }

  @Override
  public void register(FullUserProfile profile, CompanyRegistration company, String urlParams) {
    // Passes a null remote address, which is then only logged.
    register(profile, company, urlParams, null);
  }

  @Override
  public void register(
      FullUserProfile profile, CompanyRegistration company, String urlParams, String remoteAddress) {
    LOGGER.info("Remote address: [{}]", remoteAddress);
    LOGGER.info("User: [{}]", profile);
    LOGGER.info("New company: [{}]", company);

    ByteString companyGroupId = generateCompanyGroupId();
    ShardContext shardContext = getShardContext(companyGroupId);

    LOGGER.info("Generated companyGroupId / shardContext. [{}]",
        UUIDByteStringMapper.byteStringToUUID(companyGroupId));

    SignupMessage signupMessage = new SignupMessage();
    signupMessage.setCompanyGroupId(companyGroupId);
    signupMessage.setShardContext(shardContext);
    signupMessage.setFullUserProfile(profile);
    signupMessage.setCompanyName(company.getCompanyName());
    // The message's country field is filled from the registration's language tag.
    signupMessage.setCountry(company.getLanguageTag());
    signupMessage.setUrlParams(urlParams);
    signupMessage.setOrigin(company.getOrigin());
    signupMessage.setBrand(company.getBrand());

    executor.executeSignup(signupMessage);
  }

  @Override
  public void register(
      FullUserProfile profile, CompanyRegistration company, String remoteAddress, String urlParams, String analyticsId) {
    // Mind the parameter order: remoteAddress comes before urlParams here but after it in the
    // delegated call. analyticsId is not passed on.
    register(profile, company, urlParams, remoteAddress);
  }

  protected ByteString generateCompanyGroupId() {
    // The group id is the byte form of the shard context value supplied by the global sharding
    // settings.
    return globalShardingSettings.shardContext().getValueAsBytes();
  }
}
