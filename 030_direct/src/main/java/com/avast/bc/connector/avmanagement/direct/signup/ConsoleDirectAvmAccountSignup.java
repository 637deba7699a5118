/*
 * Completes an AV management account signup on the console side. It creates a default policy for
 * the company tied to the current shard context and returns the company id together with the new
 * policy's id. Spring activates this bean only when the av-management profile is not active.
 */
package com.avast.bc.connector.avmanagement.direct.signup;

import com.avast.avm.account.Account;
import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.avm.account.ConsoleCompatibilitySignupService;
import com.avast.avm.account.model.ConsoleDataSignupResult;
import com.avast.bc.policy.settings.core.DefaultPolicyService;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.business.branding.Brand;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * Signup service interface implementation which connects AVM Management to the Console.
 */

@Named
@Profile("!av-management")
public class ConsoleDirectAvmAccountSignup implements ConsoleCompatibilitySignupService {

    private final AvmAccountCompanyProvider avmAccountCompanyProvider;
    private final DefaultPolicyService defaultPolicyService;

    @Inject
    public ConsoleDirectAvmAccountSignup(
        AvmAccountCompanyProvider avmAccountCompanyProvider,
        DefaultPolicyService defaultPolicyService
    ) {
        this.avmAccountCompanyProvider = avmAccountCompanyProvider;
        this.defaultPolicyService = defaultPolicyService;
    }

    public ConsoleDataSignupResult signup(String name, String region, Account.Origin origin,
        Brand brand) {

        // The provider resolves the company id from the active shard context.
        ByteString companyId = avmAccountCompanyProvider.companyIdByShardContext();

        final Policy createdPolicy = defaultPolicyService.createDefaultPolicy(companyId);
        // The id of the newly created policy is returned as the default setting id, which pairs
        // the company with its default policy in the result.
        final ByteString defaultSettingId = createdPolicy.getId();

        return new ConsoleDataSignupResult(companyId, defaultSettingId);
    }
}
