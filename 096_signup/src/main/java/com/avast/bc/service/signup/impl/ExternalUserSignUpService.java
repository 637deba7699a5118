/*
 * Registers an external user together with a new company. It first checks that the user is not
 * already registered and validates the company data. It then generates a fresh company group ID,
 * derives the shard context from it, and fills a SignupMessage from the user and the registration.
 * That message goes to a SignupExecutor. The other two register overloads delegate to the
 * four-argument one: the remote address is only logged and the analytics ID is dropped.
 */
package com.avast.bc.service.signup.impl;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.config.settings.GlobalShardingBeanSettings;
import com.avast.bc.common.exception.UserAlreadyRegisteredException;
import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.service.signup.model.CompanyRegistration;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.common.util.UserNameUtil;
import com.avast.bc.service.signup.SignupPipeline;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.service.signup.sharding.ShardMappingService;
import com.avast.bc.service.signup.validation.CompanyValidation;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ExternalUserSignUpService extends AbstractSignUpService<ExternalUser> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExternalUserSignUpService.class);

    private final CompanyValidation companyValidation;

    private final SignupExecutor executor;

    @Inject
    public ExternalUserSignUpService(IdGenerator<ByteString> idGenerator, CompanyValidation companyValidation,
                                     GlobalShardingBeanSettings globalShardingSettings, ShardMappingService shardMappingService,
                                     ExecutionContextExecutor executionContextExecutor, SignupPipeline signupPipeline) {
        super(idGenerator, globalShardingSettings);
        this.companyValidation = companyValidation;
        // The executor is built here rather than injected, so each service instance owns one that
        // wraps the injected shard mapping service, execution context executor and pipeline.
        this.executor = new SignupExecutor(shardMappingService, executionContextExecutor, signupPipeline);
    }

    @Override
    public void register(ExternalUser externalUser, CompanyRegistration company, String urlParams)
          throws UserAlreadyRegisteredException {
        // With no remote address available, null is passed on and only shows up in the log line.
        register(externalUser, company, null, urlParams);
    }

    @Override
    public void register(ExternalUser externalUser, CompanyRegistration companyRegistration, String remoteAddr,
                         String urlParams) throws UserAlreadyRegisteredException {
        LOGGER.info("Remote address: [{}]", remoteAddr);
        LOGGER.info("User: [{}]",
                UserNameUtil.fullName(externalUser.getFirstName(), externalUser.getSurname(), externalUser.getUsername()));
        LOGGER.info("New company: [{}]", companyRegistration);

        // Validation runs before any ID is generated or any shard mapping is added; a user already
        // flagged as registered raises UserAlreadyRegisteredException.
        validateUser(externalUser);
        companyValidation.validate(companyRegistration);

        // The group ID comes through the protected hook so a subclass can supply its own, and the
        // shard context is derived from that ID.
        var companyGroupId = generateCompanyGroupId();
        var shardContext = getShardContext(companyGroupId);

        LOGGER.info("Generated companyGroupId / shardContext. [{}]", UUIDByteStringMapper.byteStringToUUID(companyGroupId));

        var signupMessage = new SignupMessage();
        signupMessage.setCompanyGroupId(companyGroupId);
        signupMessage.setShardContext(shardContext);
        signupMessage.setUser(externalUser);
        signupMessage.setCompanyName(companyRegistration.getCompanyName());
        // The registration's language tag is stored as the country; SignupExecutor takes its
        // country code to pick the shard location.
        signupMessage.setCountry(companyRegistration.getLanguageTag());
        signupMessage.setUrlParams(urlParams);
        signupMessage.setOrigin(companyRegistration.getOrigin());
        signupMessage.setBrand(companyRegistration.getBrand());

        // Adds the shard mapping and runs the pipeline in that shard's context; pipeline failures
        // come back as BusinessConsoleException.
        executor.executeSignup(signupMessage);
    }

    @Override
    public void register(ExternalUser externalUser, CompanyRegistration companyRegistration, String remoteAddr,
                         String urlParams, String analyticsId) throws UserAlreadyRegisteredException {
        // analyticsId is not passed on, so this behaves exactly like the four-argument overload.
        register(externalUser, companyRegistration, remoteAddr, urlParams);
    }

    /**
     * The exception carries the username, so the caller can report which account already exists.
     */
    private void validateUser(ExternalUser externalUser) {
        if (externalUser.isRegistered()) {
            throw new UserAlreadyRegisteredException(externalUser.getUsername());
        }
    }

    /**
     * Protected so subclasses can change how the company group ID is produced; by default it comes
     * from the injected generator.
     */
    protected ByteString generateCompanyGroupId() {
        return idGenerator.generate();
    }
}
