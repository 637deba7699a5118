// Small replacement written for this project: a plain stand-in for the user mapping of the sign-in service; the users and an identity's account are the ones the console's own user provider keeps.
package com.avast.business.platform.user.standin;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.UserProvider;
import com.avast.business.platform.user.UserMappingService;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.ObjectProvider;

@Named
public class SignInStandInUserMappingService implements UserMappingService {

    private final ObjectProvider<UserProvider> userProvider;

    @Inject
    public SignInStandInUserMappingService(ObjectProvider<UserProvider> userProvider) {
        this.userProvider = userProvider;
    }

    @Override
    public List<ExternalUser> usersByUuid(Set<?> userIds) {
        UserProvider provider = userProvider.getIfAvailable();
        if (provider == null) {
            return Collections.emptyList();
        }
        return provider.usersByUuid(userIds.stream()
                .map(id -> id instanceof ByteString ? IdUtil.idAsUuid((ByteString) id).toString() : String.valueOf(id))
                .collect(Collectors.toSet()));
    }

    @Override
    public boolean hasAnyAccount(ExternalUser externalUser) {
        return !getAccounts(externalUser).isEmpty();
    }

    @Override
    public Set<ShardContext<?>> getAccounts(ExternalUser externalUser) {
        UserProvider provider = userProvider.getIfAvailable();
        if (provider == null || !externalUser.isRegistered()) {
            return Collections.emptySet();
        }
        return provider.shardContextForUser(externalUser).<Set<ShardContext<?>>>map(Collections::singleton).orElse(Collections.emptySet());
    }
}
