// Small replacement written for this project: the user mapping of the sign-in service stand-in (hosted start): an identity has an account once it is linked to a company group.
package com.avast.business.platform.user.standin;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.platform.user.UserMappingService;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

/**
 * Without the on-premise profile; reads the accounts of {@link SignInStandInAccounts}.
 */
@Named
@Primary
@Profile("!on-premise")
public class SignInStandInAccountMapping implements UserMappingService {

    private final SignInStandInAccounts accounts;

    @Inject
    public SignInStandInAccountMapping(SignInStandInAccounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public List<ExternalUser> usersByUuid(Set<?> userIds) {
        Set<String> ids = userIds.stream()
                .map(id -> id instanceof ByteString ? IdUtil.idAsUuid((ByteString) id).toString() : String.valueOf(id))
                .collect(Collectors.toSet());
        return accounts.usersByUuid(ids);
    }

    @Override
    public boolean hasAnyAccount(ExternalUser externalUser) {
        return accounts.shardContext(externalUser.getId()).isPresent();
    }

    @Override
    public Set<ShardContext<?>> getAccounts(ExternalUser externalUser) {
        return accounts.shardContext(externalUser.getId()).map(Collections::<ShardContext<?>>singleton).orElse(Collections.emptySet());
    }
}
