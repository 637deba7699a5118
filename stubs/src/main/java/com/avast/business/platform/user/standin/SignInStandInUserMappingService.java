// Small replacement written for this project: a plain stand-in for the user mapping of the sign-in service; it knows no users and no accounts.
package com.avast.business.platform.user.standin;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.platform.user.UserMappingService;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Named;

@Named
public class SignInStandInUserMappingService implements UserMappingService {

    @Override
    public List<ExternalUser> usersByUuid(Set<?> userIds) {
        return Collections.emptyList();
    }

    @Override
    public boolean hasAnyAccount(ExternalUser externalUser) {
        return false;
    }

    @Override
    public Set<ShardContext<?>> getAccounts(ExternalUser externalUser) {
        return Collections.emptySet();
    }
}
