/*
 * Joins users stored in the local database (DbUser rows grouped by company group) with their
 * accounts in an external identity system (ExternalUser from UserProvider) into CompositeUser or
 * PlatformUser views. Reads query the DAO first, fetch the matching external accounts in one batch
 * by UUID, then pair them by external id. Writes change the DB row, keep UserCompanyGroupStore's
 * external-id-to-group link in step (link on register, unlink on delete and logout) and publish
 * events on the EventBus. UUID overloads near the end convert the id to a ByteString and delegate
 * to the ByteString versions.
 */
package com.avast.bc.user.impl;

import com.avast.bc.common.aop.transaction.NotTransactional;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.api.user.Role;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.logging.Markers;
import com.avast.bc.common.model.db.ByteStringWrapper;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.common.model.db.UserType;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.permission.RolePermissionStore;
import com.avast.bc.permission.model.StoredRole;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.UserCompanyGroupStore;
import com.avast.bc.user.UserProvider;
import com.avast.bc.user.UserService;
import com.avast.bc.user.event.UserAddedEvent;
import com.avast.bc.user.event.UserBeingRemovedEvent;
import com.avast.bc.user.event.UserStatusChangedEvent;
import com.avast.bc.user.exception.UserMissingInDB;
import com.avast.bc.user.exception.UserNotFoundInExternalSystem;
import com.avast.bc.user.exception.UserRetrievalException;
import com.avast.bc.user.impl.dao.UserDao;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class UserServiceImpl implements UserService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserServiceImpl.class);
    /**
     * Collaborators are set once by the constructor: the DAO holds local rows, the provider
     * reaches the external identity system, the group store keeps each external id linked to a
     * company group, and the role store resolves role ids.
     */
    private final UserDao userDao;
    private final CompanyDao companyDao;
    private final UserProvider userProvider;
    private final UserCompanyGroupStore userCompanyGroupStore;
    private final RolePermissionStore rolePermissionStore;
    private final EventBus eventBus;

    @Inject
    public UserServiceImpl(UserDao userDao,
                           CompanyDao companyDao,
                           UserProvider userProvider,
                           UserCompanyGroupStore userCompanyGroupStore,
                           RolePermissionStore rolePermissionStore,
                           EventBus eventBus) {
        this.userDao = userDao;
        this.companyDao = companyDao;
        this.userProvider = userProvider;
        this.userCompanyGroupStore = userCompanyGroupStore;
        this.rolePermissionStore = rolePermissionStore;
        this.eventBus = eventBus;
    }

    @Override
    public ConstrainedQueryResult<com.avast.business.platform.user.model.User> getByCompanyGroupAndConstraint(ByteString companyGroupId,
                                                                       ConstrainedQuery query) {
        // Paging and constraints apply to DB rows, so the totals copied below count DB rows, not
        // composed users.
        ConstrainedQueryResult<DbUser> usersInCompanyGroup = userDao.getByCompanyGroupAndConstraint(companyGroupId, query);

        // A Set removes duplicate UUIDs so the provider gets one batch request.
        Set<String> externalUuids = usersInCompanyGroup.getData().stream().map(dbUser -> dbUser.getIdUuid()).collect(Collectors.toSet());
        List<ExternalUser> externalUsers = userProvider.usersByUuid(externalUuids);

        // compose drops DB rows with no external match, so the returned page can be shorter than
        // the DB page while total still counts them: 10 rows with 9 external accounts give 9 users
        // and a total of 10.
        List<User> userList = compose(usersInCompanyGroup.getData(), externalUsers);
        // Every user here shares one company group, so the account id is resolved once; it is null
        // when the group has no company, and that null is passed to each PlatformUser.
        ShardAwareId applicationAccountId = applicationAccountId(companyGroupId);

        ConstrainedQueryResult<com.avast.business.platform.user.model.User> bcIdUserConstrainedQueryResult = new ConstrainedQueryResult<>();
        bcIdUserConstrainedQueryResult.setTotal(usersInCompanyGroup.getTotal());
        bcIdUserConstrainedQueryResult.setTotalInContext(usersInCompanyGroup.getTotalInContext());
        bcIdUserConstrainedQueryResult.setData(userList.stream().map(user -> new PlatformUser(user, applicationAccountId)).collect(Collectors.toList()));

        return bcIdUserConstrainedQueryResult;
    }

    @Override
    public Collection<com.avast.business.platform.user.model.User> usersInCompany(ByteString companyId) {
        Company company = companyDao.get(companyId);
        // An unknown company is logged and yields an empty list instead of an exception.
        if (company == null) {
            LOGGER.warn(String.format("There is no company with ID[%s].", UUIDByteStringMapper.byteStringToUUID(companyId)));
            return Lists.newArrayList();
        } else {
            ByteString companyGroupId = company.getCompanyGroupId();
            ConstrainedQueryResult<com.avast.business.platform.user.model.User> queryResult = getByCompanyGroupAndConstraint(companyGroupId,
                    new ConstrainedQuery());
            return queryResult.getData();
        }
    }

    @Override
    public Collection<DbUser> internalUsersInCompany(ByteString companyId) {
        // Returns raw DB rows with no external lookup; the company must exist, because its group
        // id is read straight off the result of get.
        ByteString companyGroupId = companyDao.get(companyId).getCompanyGroupId();
        ConstrainedQueryResult<DbUser> dbUsers = userDao.getByCompanyGroupAndConstraint(companyGroupId,
                new ConstrainedQuery());
        return dbUsers.getData();
    }

    private List<User> compose(List<DbUser> dbUsers, List<ExternalUser> externalUsers) {
        // Collectors.toMap throws IllegalStateException if the provider returns two accounts with
        // the same id.
        Map<String, ExternalUser> externalUserMap = externalUsers.stream().collect(Collectors.toMap(ExternalUser::getId, Function.identity()));
        List<User> userList = new ArrayList<>(externalUsers.size());

        // Output follows the order of dbUsers, not of the provider list; a row whose UUID has no
        // external account is skipped with a warning.
        for (DbUser dbUser : dbUsers) {
            ExternalUser externalUser = externalUserMap.get(dbUser.getIdUuid());

            if (externalUser != null) {
                userList.add(new CompositeUser(dbUser, externalUser, getUserRole(dbUser)));
            } else {
                LOGGER.warn(Markers.USER_ERROR, "User with UUID {} not found in external system.", dbUser.getIdUuid());
            }
        }
        return userList;
    }

    @Override
    public void logoutSupport(User bcIdUser) {
        DbUser user = userDao.get(bcIdUser.getId());
        // Unknown users are a no-op.
        if (user == null) {
            return;
        }
        // Only support-type users are removed on logout; other users keep their row and link.
        if (user.getType() == UserType.USER_SUPPORT) {
            LOGGER.info("Logging out support user {}", UUIDByteStringMapper.byteStringToUUID(user.getId()));
            final String idUuid = user.getIdUuid();
            // The row is deleted with the version just read, then the group link is removed by the
            // external id captured before.
            userDao.delete(user.getId(), user.getVersion());
            userCompanyGroupStore.unlink(idUuid);
        }
    }

    @Override
    public void delete(ByteString userId, ByteString companyId, long version) {
        // A null acting user selects the company-closing event variant in the overload below.
        delete(userId, companyId, version, null);
    }

    @Override
    public void delete(ByteString userId, ByteString companyId, long version, User loggedUser) {
        DbUser user = userDao.getCheckExists(userId);
        String idUuid = user.getIdUuid();

        // The permission check runs before any event is published, so a rejected deletion
        // publishes nothing.
        checkWhetherSupportUserCanBeDeleted(loggedUser, user);

        if (loggedUser == null) {
            // The removal event is published before the row is deleted.
            eventBus.publish(UserBeingRemovedEvent.duringClosingCompany(user, companyId));
        } else {
            eventBus.publish(UserBeingRemovedEvent.byAnotherUser(user, companyId, loggedUser));
        }
        userDao.delete(userId, version);
        userCompanyGroupStore.unlink(idUuid);
    }

    private void checkWhetherSupportUserCanBeDeleted(User loggedUser, DbUser user) {
        // Only a non-support acting user deleting a support account is rejected; a null acting
        // user (company closing) or a support acting user may delete anyone.
        if (loggedUser != null &&
                loggedUser.getType() != UserType.USER_SUPPORT
                && user.getType() == UserType.USER_SUPPORT) {
            throw new BusinessConsoleException("User can not delete support account.");
        }
    }

    @Override
    public void deleteOrphan(DbUser user, com.avast.business.platform.user.model.User surrogate, ByteString companyId) {
        // The surrogate is expanded with get, which needs both its DB row and its external
        // account; a null surrogate is passed on as a null acting user.
        User surrogateUser = surrogate == null ? null : this.get(IdUtil.idAsByteString(surrogate.getId()));
        eventBus.publish(UserBeingRemovedEvent.byAnotherUser(user, companyId, surrogateUser));
        userDao.delete(user.getId(), user.getVersion());
        userCompanyGroupStore.unlink(user.getIdUuid());
    }

    @Override
    public User register(ExternalUser user, ByteString companyGroupId, ByteString companyId, UserType userType) {
        return register(user, companyGroupId, companyId, userType, null);
    }

    @Override
    public User register(ExternalUser user, ByteString companyGroupId, ByteString companyId, UserType userType, ByteString roleId) {
        List<ByteStringWrapper> wrappedRolesIds = null;
        // An explicit role replaces the defaults; without one the user gets every default role id
        // from the role store, which may be none.
        if (roleId != null) {
            wrappedRolesIds = Collections.singletonList(new ByteStringWrapper(roleId));
        } else {
            ImmutableList<ByteString> defaultRolesIds = this.rolePermissionStore.getDefaultRolesIds();
            wrappedRolesIds = Lists.newArrayList();
            for (ByteString defRoleId : defaultRolesIds) {
                wrappedRolesIds.add(new ByteStringWrapper(defRoleId));
            }
        }
        DbUser dbUser = new DbUser();
        dbUser.setCompanyGroupId(companyGroupId);
        dbUser.setIdUuid(user.getId());
        dbUser.setRoleIds(wrappedRolesIds);
        // Registration counts as a first login, so lastLogin starts at the current time.
        dbUser.setLastLogin(System.currentTimeMillis());
        dbUser.setStatus(UserStatus.ACTIVE);
        dbUser.setType(userType);
        // The row is created before the group link so the link only exists for a stored user.
        DbUser createdDbUser = userDao.createUserWithRoles(dbUser);
        userCompanyGroupStore.link(user.getId(), companyGroupId);

        try {
            // getUserRole may return null, in which case the CompositeUser carries no role.
            Role userRole = getUserRole(dbUser);
            User createdUser = new CompositeUser(createdDbUser, user, userRole);
            eventBus.publish(new UserAddedEvent(createdUser, companyGroupId, companyId));
            LOGGER.info("New user was added. CompanyGroupID={}, UserID={}",
                    UUIDByteStringMapper.byteStringToUUID(createdUser.getCompanyGroupId()),
                    UUIDByteStringMapper.byteStringToUUID(createdUser.getId()));
            return createdUser;
        } catch (Exception e) {
            // If building the user or publishing fails, the link made above is undone; an unlink
            // failure is attached as suppressed so the original exception is the one rethrown.
            try {
                userCompanyGroupStore.unlink(user.getId());
            } catch (Exception e2) {
                e.addSuppressed(e2);
            }
            throw e;
        }
    }

    @Override
    public void unRegister(ExternalUser user) {
        // Only the group link is removed; the DB row stays, and reRegister can link it again.
        userCompanyGroupStore.unlink(user.getId());
    }

    @Override
    public void reRegister(User user) {
        // Restores the link from the company group stored on the user.
        userCompanyGroupStore.link(user.getExternalId(), user.getCompanyGroupId());
    }

    @NotTransactional
    @Override
    public ExternalUser fromExternal(Object externalObject) {
        return userProvider.fromExternalSerialization(externalObject);
    }

    @Override
    public void updateStatus(ByteString companyId, ByteString userId, UserStatus status, User loggedInUser) {
        // A user may not change their own status, though setting it to the value it already has
        // passes; for example ACTIVE to ACTIVE on oneself is allowed, ACTIVE to any other status
        // is not.
        if (loggedInUser.getId().equals(userId) && !loggedInUser.getStatus().equals(status)) {
            throw new BusinessConsoleException("User cannot change own status.");
        } else if (status == UserStatus.INVITE_SENT) {
            throw new IllegalArgumentException("INVITE_SENT is not proper status.");
        } else {
            DbUser dbUser = userDao.getCheckExists(userId);
            dbUser.setStatus(status);
            userDao.updateWithRoles(dbUser);
            // The user is reloaded through get so the event carries a full composite user; this
            // fails if the external account is missing.
            User userAfterUpdate = this.get(userId);

            eventBus.publish(new UserStatusChangedEvent(userAfterUpdate, dbUser.getCompanyGroupId(), companyId, loggedInUser));
        }
    }

    @Override
    public void updateLastLogin(ByteString id) {
        userDao.updateLastLogin(id);
    }

    @Override
    public User toFullUser(ExternalUser externalUser) {
        DbUser dbUser = userDao.getByIdUuid(externalUser.getId());
        // An external account with no local row raises UserMissingInDB.
        if (dbUser == null) {
            throw new UserMissingInDB(externalUser);
        } else {
            return new CompositeUser(dbUser, externalUser, getUserRole(dbUser));
        }
    }

    @Override
    public User get(ByteString id) {
        DbUser dbUser = userDao.getCheckExists(id);
        Optional<ExternalUser> externalUser = this.getExternalUser(dbUser.getIdUuid());
        // Both sides must exist: getCheckExists is used for the DB row, and a missing external
        // account raises UserNotFoundInExternalSystem.
        return new CompositeUser(dbUser, externalUser.orElseThrow(UserNotFoundInExternalSystem::new), getUserRole(dbUser));
    }

    @Override
    public List<User> get(Set<ByteString> ids) {
        // Ids with no DB row are dropped silently, and compose then drops rows with no external
        // account, so the result can be shorter than ids.
        List<DbUser> dbUserList = ids.stream().map(id -> userDao.get(id)).filter(dbUser -> dbUser != null).collect(Collectors.toList());
        Set<String> externalIds = dbUserList.stream().map(dbUser -> dbUser.getIdUuid()).collect(Collectors.toSet());
        List<ExternalUser> externalUsers = this.userProvider.usersByUuid(externalIds);
        return this.compose(dbUserList, externalUsers);
    }

    private Optional<ExternalUser> getExternalUser(String externalId) {
        // The batch lookup is reused with a one-element set; the first result, if any, is the
        // account.
        List<ExternalUser> externalUsers = this.userProvider.usersByUuid(new HashSet<>(Collections.singletonList(externalId)));
        return externalUsers.stream().findFirst();
    }

    @Override
    @NotTransactional
    public Optional<ExternalUser> userByUuid(String uuid) throws UserRetrievalException {
        // Returns the first account from the batch lookup, or empty when the provider found none.
        List<ExternalUser> users = this.usersByUuid(new HashSet<>(Arrays.asList(uuid)));
        if (users.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(users.get(0));
    }

    @Override
    @NotTransactional
    public List<ExternalUser> usersByUuid(Set<String> uuids) throws UserRetrievalException {
        return this.userProvider.usersByUuid(uuids);
    }

    @NotTransactional
    @Override
    public Optional<? extends ExternalUser> userByEmail(String email) throws UserRetrievalException {
        return this.userProvider.userByEmail(email);
    }

    @Override
    @NotTransactional
    public ShardContext<?> shardContextForUser(User user) {
        // Built directly from the user's company group, without asking the provider or the link
        // store.
        return new ByteStringShardContext(user.getCompanyGroupId());
    }

    @Override
    @NotTransactional
    public Optional<ShardContext<?>> shardContextForExternalUser(ExternalUser user) {
        return this.userProvider.shardContextForUser(user);
    }

    @Override
    @NotTransactional
    public Optional<ByteString> companyGroupIdForExternalUser(ExternalUser user) {
        Optional<ShardContext<?>> shardContext = this.userProvider.shardContextForUser(user);

        // No shard context from the provider means no company group.
        if (!shardContext.isPresent()) {
            return Optional.empty();
        }
        ByteString companyGroupId = shardContext.get().getValueAsBytes();
        // ofNullable turns a context without byte value into an empty result.
        return Optional.ofNullable(companyGroupId);
    }


    @Override
    public DbUser dbUserByUUID(String userUuid) {
        return this.userDao.getByIdUuid(userUuid);
    }

    @Override
    public Optional<ShardContext<?>> shardContext(String avastUserUuid) {
        // Answered from the link store maintained by register, unRegister and the delete paths.
        return userCompanyGroupStore.shardContext(avastUserUuid);
    }

    /**
     * Only the first role returned by the role store is used, even when the user holds several;
     * with none a warning is logged and null returned.
     */
    public Role getUserRole(DbUser dbUser) {
        List<StoredRole> roles = this.rolePermissionStore.getRoles(dbUser.getRoleIds());
        if (roles.size() > 0) {
            StoredRole storedRole = roles.get(0);
            return new Role(storedRole.getId(), storedRole.getName(), storedRole.getDescription());
        }
        LOGGER.warn(Markers.USER_ERROR, "No roles found for user {}.", dbUser.getIdUuid());
        return null;
    }

    @Override
    public void updateUser(ByteString id, String username, String firstName, String lastName) {
        // get is called first so the update only reaches the external system for a user present on
        // both sides, and it supplies the external id.
        User user = this.get(id);
        userProvider.updateUser(user.getExternalId(), username, firstName, lastName);
    }

    @Override
    public void changePassword(ByteString id, String oldPassword, String newPassword, boolean verifyOldPassword) {
        User user = this.get(id);
        userProvider.changePassword(user.getExternalId(), oldPassword, newPassword, verifyOldPassword);
    }

    @Override
    public void changeLocale(ByteString id, Locale locale) {
        User user = this.get(id);
        userProvider.changeLocale(user.getExternalId(), locale);
    }

    @Override
    public ExternalUser createUser(String email,
                                   String firstName,
                                   String lastname,
                                   String password,
                                   Locale locale,
                                   ByteString companyGroupId,
                                   ByteString companyId,
                                   ByteString userRoleId) {
        // The external account is created first, then registered locally as USER_ADMIN with the
        // given role or the default roles; the caller gets the external account, not the composite
        // user.
        ExternalUser externalUser = userProvider.createUser(email, firstName, lastname, password, locale, companyGroupId);
        this.register(externalUser, companyGroupId, companyId, UserType.USER_ADMIN, userRoleId);
        return externalUser;
    }

    @Override
    public com.avast.business.platform.user.model.User get(UUID userId) {
        User user = this.get(IdUtil.idAsByteString(userId));
        // The platform view adds the account id of the user's company group, which can be null.
        return new PlatformUser(user, applicationAccountId(user.getCompanyGroupId()));
    }

    /**
     * The account a user works in is the company of the user's company group, in the shard of that
     * group; null when the group has no company.
     */
    private ShardAwareId applicationAccountId(ByteString companyGroupId) {
        // When a group holds several companies, the first one returned by the DAO query is used.
        List<Company> companies = companyDao.getByCompanyGroupAndConstraint(companyGroupId, new ConstrainedQuery()).getData();
        if (companies.isEmpty()) {
            LOGGER.warn("There is no company in company group [{}].", UUIDByteStringMapper.byteStringToUUID(companyGroupId));
            return null;
        }
        // The id pairs the company's UUID with the group's UUID, the group acting as the shard.
        return ShardAwareId.create(IdUtil.idAsUuid(companies.get(0).getId()), IdUtil.idAsUuid(companyGroupId));
    }

    @Override
    public void updateStatus(ByteString companyId, UUID userId, UserStatus status, com.avast.business.platform.user.model.User loggedInUser) {
        // The acting user is reloaded as a full User so the self-change rule compares DB ids and
        // current status.
        updateStatus(companyId, IdUtil.idAsByteString(userId), status, this.get(IdUtil.idAsByteString(loggedInUser.getId())));
    }

    @Override
    public void delete(UUID userId, ByteString companyId, long version, com.avast.business.platform.user.model.User loggedUser) {
        // A null acting user keeps its meaning: the company is being closed.
        User actionUser = loggedUser == null ? null : this.get(IdUtil.idAsByteString(loggedUser.getId()));
        delete(IdUtil.idAsByteString(userId), companyId, version, actionUser);
    }

    @Override
    public void changeLocale(UUID userId, Locale locale) {
        changeLocale(IdUtil.idAsByteString(userId), locale);
    }

    @Override
    public void updateUser(UUID userId, String username, String firstName, String lastName) {
        updateUser(IdUtil.idAsByteString(userId), username, firstName, lastName);
    }

    @Override
    public void changePassword(UUID userId, String oldPassword, String newPassword, boolean verifyOldPassword) {
        changePassword(IdUtil.idAsByteString(userId), oldPassword, newPassword, verifyOldPassword);
    }

    @Override
    public void updateRole(UUID userId, ByteString roleId) {
        // All existing role ids are replaced by the single given role, and no event is published
        // for the change.
        DbUser dbUser = userDao.getCheckExists(IdUtil.idAsByteString(userId));
        dbUser.setRoleIds(Collections.singletonList(new ByteStringWrapper(roleId)));
        userDao.updateWithRoles(dbUser);
    }
}
