package com.avast.bc.user;

import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.exception.UserStoreException;
import com.google.protobuf.ByteString;

import java.util.Optional;
import java.util.Set;

/**
 * Store for users and companyGroups linking.
 */
public interface UserCompanyGroupStore {
    /**
     * Links the Member identified by uuid to the Company group
     * @param uuid the {@link ExternalUser uuid} of the member
     * @param companyGroupId the company group id we want to link to
     * @throws UserStoreException if something goes wrong
     */
    void link(String uuid, ByteString companyGroupId) throws UserStoreException;

    /**
     * Removes the association to the Company Group of the given Member
     * @param uuid the {@link ExternalUser uuid} of the member to unlink
     * @throws UserStoreException if something goes wrong
     */
    void unlink(String uuid) throws UserStoreException;

    /**
     * Removes the association of multiple UUIDs to a Company Group
     * @param uuids Collection of UUIDs to unlink
     * @throws UserStoreException if something goes wrong
     */
    void unlink(Set<String> uuids) throws UserStoreException;

    /**
     * Returns the {@link ShardContext} the User is linked against from the UserStore
     * @param uuid String uuid of the user
     * @return An Optional of the found ShardContext
     * @throws UserStoreException if something goes wrong
     */
    Optional<ShardContext<?>> shardContext(String uuid) throws UserStoreException;
}
