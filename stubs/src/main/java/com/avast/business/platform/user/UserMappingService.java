// Small replacement written for this project: maps identities of the sign-in service to users and to the accounts they may work in.
package com.avast.business.platform.user;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.sharding.model.ShardContext;

import java.util.List;
import java.util.Set;

public interface UserMappingService {

    /**
     * The users with the given ids (UUIDs as text or as bytes); unknown ids are left out.
     */
    List<ExternalUser> usersByUuid(Set<?> userIds);

    boolean hasAnyAccount(ExternalUser externalUser);

    /**
     * The shard contexts of the accounts the identity may work in.
     */
    Set<ShardContext<?>> getAccounts(ExternalUser externalUser);
}
