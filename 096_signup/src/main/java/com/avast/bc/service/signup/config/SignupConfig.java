/*
 * Wires the AV-management signup service. The AV-management pipeline is wrapped in a
 * SignupExecutor together with the shard mapping service and an execution-context executor. That
 * executor is then handed to AvManagementSignupServiceImpl along with the id generator, the
 * company service and a second executor.
 */
package com.avast.bc.service.signup.config;

import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.installation.InstallationPackageService;
import com.avast.bc.company.CompanyService;
import com.avast.bc.service.signup.AvManagementSignupPipeline;
import com.avast.bc.service.signup.AvManagementSignupService;
import com.avast.bc.service.signup.impl.AvManagementSignupServiceImpl;
import com.avast.bc.service.signup.impl.SignupExecutor;
import com.avast.bc.service.signup.sharding.ShardMappingService;
import com.google.protobuf.ByteString;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
public class SignupConfig {

    /**
     * Registered only when the av-management profile is active; otherwise this class supplies no
     * AvManagementSignupService bean.
     */
    @Profile("av-management")
    @Bean
    public AvManagementSignupService signupService(
            IdGenerator<ByteString> idGenerator,
            AvManagementSignupPipeline pipeline,
            ShardMappingService shardMappingService,
            ExecutionContextExecutor executionContextExecutor,
            CompanyService companyService,
            InstallationPackageService installationPackageService,
            ExecutionContextExecutor contextExecutor) {

        SignupExecutor executor = new SignupExecutor(shardMappingService, executionContextExecutor, pipeline);
        // contextExecutor goes to the service, while executionContextExecutor went into the
        // SignupExecutor above.
        return new AvManagementSignupServiceImpl(idGenerator, executor, companyService, contextExecutor);
    }
}
