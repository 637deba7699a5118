/*
 * Integration tests drive user account flows through a Spring context that is started once for the
 * class: creating users with UserDetailService, storing console user records with UserDao, logging
 * in, listing and looking up users, and refusing user management across company groups. Each test
 * creates its own company through JobContext. Service calls run inside inDataStorageContext for
 * that company's group id, and DAO calls run inside inDataStorageTransaction, so all work is
 * scoped to one group. Random e-mail addresses keep tests apart in the shared context and
 * database. The two private helpers reuse the static context and must only run between start and
 * stop.
 */
package com.avast.bc.onprem.account;

import static com.avast.bc.testsupport.JobContext.inDataStorageContext;
import static com.avast.bc.testsupport.JobContext.inDataStorageTransaction;
import static com.avast.bc.testsupport.JobContext.newId;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.nullable;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.db.ByteStringWrapper;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.common.model.db.UserType;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.web.authentication.BusinessConsoleCookieSettings;
import com.avast.bc.company.model.Company;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.onprem.account.config.OnPremiseSecurityConfig;
import com.avast.bc.permission.RolePermissionStore;
import com.avast.bc.permission.config.PermissionConfiguration;
import com.avast.bc.testsupport.JobContext;
import com.avast.bc.user.impl.UserServiceImpl;
import com.avast.bc.user.impl.dao.UserDao;
import com.avast.bc.user.impl.dao.UserDaoImpl;
import com.avast.bc.user.web.UserPassword;
import com.avast.bc.user.web.UserProfile;
import com.avast.bc.web.auth.authz.PermissionGenerator;
import com.avast.bc.web.util.PasswordValidator;
import com.avast.bc.web.webservice.onpremise.UserManagementWS;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.authorization.shiro.AbstractAuthorizingRealm;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class UserJobTest {

    /**
     * Shared by every test and helper; start assigns it before any test and stop closes it after
     * all tests, so no test may close it.
     */
    private static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void start() {
        // Only these classes are registered here. Tests fetch the UserDetailService and UserDao
        // beans from the context and build SimpleUserProvider, UserServiceImpl and
        // UserManagementWS by hand around them.
        context = JobContext.start(BusinessConsoleCookieSettings.class, OnPremiseSecurityConfig.class, UserDetailDaoImpl.class,
                UserDetailService.class, UserDaoImpl.class);
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    @Test
    void userCreatedAndRegisteredInCompanyLogsInAndIsListedInItsGroup() {
        UserDetailService userDetailService = context.getBean(UserDetailService.class);
        UserDao userDao = context.getBean(UserDao.class);
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        String email = UUID.randomUUID() + "@jobs.test";

        // The returned ExternalUser's id is a UUID; it links the console record built below to
        // this account through setIdUuid.
        ExternalUser created = inDataStorageContext(groupId,
                () -> userDetailService.createUser(email, "Jana", "Nova", "s3cret-pass", "en-US", groupId));
        // A fresh random role id, so the assertion on the stored record can check that exactly
        // this one role comes back.
        ByteString role = newId();
        DbUser dbUser = new DbUser();
        dbUser.setCompanyGroupId(groupId);
        dbUser.setIdUuid(created.getId());
        dbUser.setRoleIds(Collections.singletonList(new ByteStringWrapper(role)));
        dbUser.setLastLogin(System.currentTimeMillis());
        dbUser.setStatus(UserStatus.ACTIVE);
        dbUser.setType(UserType.USER_ADMIN);
        // DAO writes need a transaction bound to the group, while the service calls above only
        // need the group context.
        inDataStorageTransaction(context, groupId, () -> userDao.createUserWithRoles(dbUser));

        // login yields an Optional: present with the created user's id for the right password,
        // empty for a wrong one.
        assertThat(inDataStorageContext(groupId, () -> userDetailService.login(email, "s3cret-pass")))
                .hasValueSatisfying(u -> assertThat(u.getId()).isEqualTo(created.getId()));
        assertThat(inDataStorageContext(groupId, () -> userDetailService.login(email, "wrong-pass"))).isEmpty();
        DbUser registered = inDataStorageTransaction(context, groupId, () -> userDao.getByIdUuid(created.getId()));
        assertThat(registered.getCompanyGroupId()).isEqualTo(groupId);
        assertThat(registered.getRoleIds()).extracting(ByteStringWrapper::getValue).containsExactly(role);
        // Start 0 and limit 10 ask for the first page; the company was just created and holds only
        // this user, so the page has exactly one entry.
        ConstrainedQuery query = new ConstrainedQuery();
        query.setStart(0);
        query.setLimit(10);
        assertThat(inDataStorageTransaction(context, groupId, () -> userDao.getByCompanyGroupAndConstraint(groupId, query)).getData())
                .extracting(DbUser::getIdUuid).containsExactly(created.getId());
    }

    @Test
    void userAddedWithALocaleListsThatLocale() {
        // The provider is built directly around the context's UserDetailService, with null as its
        // second argument, rather than taken from the context.
        SimpleUserProvider userProvider = new SimpleUserProvider(context.getBean(UserDetailService.class), null);
        ByteString groupId = JobContext.createCompany(context).getCompanyGroupId();
        // The locale is passed as a Locale object, and the lookup must give back the same tag,
        // cs-CZ, through toLanguageTag.
        ExternalUser added = inDataStorageContext(groupId, () -> userProvider.createUser(UUID.randomUUID() + "@jobs.test",
                "Jana", "Nova", "s3cret-pass", Locale.forLanguageTag("cs-CZ"), groupId));

        assertThat(inDataStorageContext(groupId, () -> userProvider.usersByUuid(Set.of(added.getId()))))
                .extracting(u -> u.getLocale().toLanguageTag()).containsExactly("cs-CZ");
    }

    @Test
    void secondUserWithAnEmailInUseIsRefused() {
        UserDetailService userDetailService = context.getBean(UserDetailService.class);
        ByteString groupId = JobContext.createCompany(context).getCompanyGroupId();
        String email = UUID.randomUUID() + "@jobs.test";
        // The first account takes the address; the next insert below reuses it upper-cased.
        inDataStorageContext(groupId, () -> userDetailService.createUser(email, "Jana", "Nova", "s3cret-pass", "en-US", groupId));

        // the login reads the user by e-mail as one row
        assertThatThrownBy(() -> inDataStorageContext(groupId,
                () -> userDetailService.createUser(email.toUpperCase(), "Petr", "Novy", "other-pass", "en-US", groupId)))
                .hasStackTraceContaining("users_email_idx");
        // The refused insert used the upper-cased address and still hit users_email_idx, so
        // uniqueness ignores case. The first account still logs in with its original password.
        assertThat(inDataStorageContext(groupId, () -> userDetailService.login(email, "s3cret-pass"))).isPresent();
    }

    @Test
    void emailOfADeletedUserIsTakenAgainAndStaysUniqueAmongValidUsers() {
        UserDetailService userDetailService = context.getBean(UserDetailService.class);
        ByteString groupId = JobContext.createCompany(context).getCompanyGroupId();
        String email = UUID.randomUUID() + "@jobs.test";
        ExternalUser deleted = inDataStorageContext(groupId,
                () -> userDetailService.createUser(email, "Jana", "Nova", "s3cret-pass", "en-US", groupId));
        // removeUser takes the id as a ByteString made from the UUID by IdUtil; the lambda returns
        // null because inDataStorageContext expects a callback that yields a value.
        inDataStorageContext(groupId, () -> {
            userDetailService.removeUser(IdUtil.idAsByteString(deleted.getId()));
            return null;
        });

        // After removal the same address can be registered again, and login with the new password
        // finds the new account rather than the removed one.
        ExternalUser added = inDataStorageContext(groupId,
                () -> userDetailService.createUser(email, "Petr", "Novy", "other-pass", "en-US", groupId));

        assertThat(inDataStorageContext(groupId, () -> userDetailService.login(email, "other-pass")))
                .hasValueSatisfying(u -> assertThat(u.getId()).isEqualTo(added.getId()));
        // A third account with the address fails on users_email_idx while the second is active, so
        // a removed user frees the address without lifting uniqueness among active users.
        assertThatThrownBy(() -> inDataStorageContext(groupId,
                () -> userDetailService.createUser(email, "Eva", "Nova", "third-pass", "en-US", groupId)))
                .hasStackTraceContaining("users_email_idx");
    }

    @Test
    void usersLookedUpByIdsWithAnIdNoUserHasAreTheKnownUsers() {
        UserDetailService userDetailService = context.getBean(UserDetailService.class);
        UserDao userDao = context.getBean(UserDao.class);
        SimpleUserProvider userProvider = new SimpleUserProvider(userDetailService, null);
        UserServiceImpl userService = userService(userDao, userProvider);
        ByteString groupId = JobContext.createCompany(context).getCompanyGroupId();
        ExternalUser created = inDataStorageContext(groupId, () -> userDetailService.createUser(UUID.randomUUID() + "@jobs.test",
                "Jana", "Nova", "s3cret-pass", "en-US", groupId));
        // The returned id is the console record's own id, which userService.get takes, not the
        // external UUID.
        ByteString id = createAdministrator(userDao, groupId, created);

        // One known id and one that no user has: the result holds only the known user's external
        // id, so the unknown id is dropped instead of raising an error.
        assertThat(inDataStorageTransaction(context, groupId, () -> userService.get(Set.of(id, newId()))))
                .extracting(User::getExternalId).containsExactly(created.getId());
    }

    @Test
    void userManagementOfOneCompanyGroupChangesNoUserOfAnother() {
        UserDetailService userDetailService = context.getBean(UserDetailService.class);
        UserDao userDao = context.getBean(UserDao.class);
        SimpleUserProvider userProvider = new SimpleUserProvider(userDetailService, null);
        UserServiceImpl userService = userService(userDao, userProvider);
        ByteString ownGroupId = JobContext.createCompany(context).getCompanyGroupId();
        ByteString otherGroupId = JobContext.createCompany(context).getCompanyGroupId();
        String email = UUID.randomUUID() + "@jobs.test";
        ExternalUser other = inDataStorageContext(otherGroupId,
                () -> userDetailService.createUser(email, "Jana", "Nova", "s3cret-pass", "en-US", otherGroupId));
        ByteString otherUserId = createAdministrator(userDao, otherGroupId, other);
        // The mocked session user gets a random UUID, so the caller is never the user being
        // changed.
        CurrentSession session = mock(CurrentSession.class);
        com.avast.business.platform.user.model.User admin = mock(com.avast.business.platform.user.model.User.class);
        when(admin.getId()).thenReturn(UUID.randomUUID());
        when(session.user()).thenReturn(admin);
        Subject subject = mock(Subject.class);
        // isPermitted answers true for any permission string, null included, so a refusal below
        // cannot come from a missing permission.
        when(subject.isPermitted(nullable(String.class))).thenReturn(true);
        AbstractAuthorizingRealm realm = mock(AbstractAuthorizingRealm.class);
        when(realm.getName()).thenReturn("users");
        UserManagementWS userManagement = new UserManagementWS(userService, session, new PasswordValidator(), realm,
                mock(PermissionGenerator.class));

        // the caller may update its own group, which the user is not in; the request runs in the user's group
        ThreadContext.bind(subject);
        try {
            // Each of the three calls names ownGroupId but targets a user of otherGroupId; each
            // must fail with AUTHORIZATION_FAILED before changing anything.
            assertThatThrownBy(() -> inDataStorageTransaction(context, otherGroupId, () -> {
                userManagement.changePassword(ownGroupId, otherUserId, new UserPassword("n3w-secret-pass"));
                return null;
            })).hasFieldOrPropertyWithValue("errorCode", BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED);
            assertThatThrownBy(() -> inDataStorageTransaction(context, otherGroupId, () -> {
                userManagement.updateUserProfile(ownGroupId, otherUserId, new UserProfile(email, "Petr", "Novy"));
                return null;
            })).hasFieldOrPropertyWithValue("errorCode", BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED);
            assertThatThrownBy(() -> inDataStorageTransaction(context, otherGroupId, () -> {
                userManagement.updateUserRole(ownGroupId, otherUserId, newId());
                return null;
            })).hasFieldOrPropertyWithValue("errorCode", BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED);
        } finally {
            ThreadContext.unbindSubject();
        }

        // The checks after the refusals show nothing changed: the old password still logs in, the
        // first name stays Jana, and the role is still the administrator role set by
        // createAdministrator.
        assertThat(inDataStorageContext(otherGroupId, () -> userDetailService.login(email, "s3cret-pass"))).isPresent();
        assertThat(inDataStorageContext(otherGroupId, () -> userProvider.usersByUuid(Set.of(other.getId()))))
                .extracting(ExternalUser::getFirstName).containsExactly("Jana");
        assertThat(inDataStorageTransaction(context, otherGroupId, () -> userDao.getByIdUuid(other.getId())).getRoleIds())
                .extracting(ByteStringWrapper::getValue).containsExactly(PermissionConfiguration.accountAdministratorRole.getId());
        // the user's own group still changes the user
        inDataStorageTransaction(context, otherGroupId, () -> {
            // The same profile update, naming the user's own group, succeeds and the first name
            // becomes Petr.
            userManagement.updateUserProfile(otherGroupId, otherUserId, new UserProfile(email, "Petr", "Novy"));
            return null;
        });
        assertThat(inDataStorageContext(otherGroupId, () -> userProvider.usersByUuid(Set.of(other.getId()))))
                .extracting(ExternalUser::getFirstName).containsExactly("Petr");
    }

    /**
     * Builds a UserServiceImpl over the context's UserDao without taking one from the context;
     * each call gets its own RolePermissionStore.
     */
    private static UserServiceImpl userService(UserDao userDao, SimpleUserProvider userProvider) {
        RolePermissionStore roles = new RolePermissionStore();
        // The store is filled with its default roles here, not loaded from the context.
        roles.addDefaults();
        // The same SimpleUserProvider fills two constructor parameters, and two others get null.
        return new UserServiceImpl(userDao, null, userProvider, userProvider, roles, null);
    }

    /** Stores the console's administrator record of the signed-in user and returns its id. */
    private static ByteString createAdministrator(UserDao userDao, ByteString groupId, ExternalUser user) {
        // The record is active, typed USER_ADMIN and holds only the account administrator role; it
        // is tied to the external account through setIdUuid with that account's UUID.
        DbUser dbUser = new DbUser();
        dbUser.setCompanyGroupId(groupId);
        dbUser.setIdUuid(user.getId());
        dbUser.setRoleIds(List.of(new ByteStringWrapper(PermissionConfiguration.accountAdministratorRole.getId())));
        dbUser.setStatus(UserStatus.ACTIVE);
        dbUser.setType(UserType.USER_ADMIN);
        // The write runs in a transaction for the record's own group, and the stored record's
        // getId is returned, the id that userService.get and UserManagementWS take.
        return inDataStorageTransaction(context, groupId, () -> userDao.createUserWithRoles(dbUser)).getId();
    }
}
