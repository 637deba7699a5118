package com.avast.bc.onprem.account;

import static com.avast.bc.testsupport.JobContext.inDataStorageContext;
import static com.avast.bc.testsupport.JobContext.inDataStorageTransaction;
import static com.avast.bc.testsupport.JobContext.newId;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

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
import com.avast.bc.onprem.account.config.OnPremiseSecurityConfig;
import com.avast.bc.permission.RolePermissionStore;
import com.avast.bc.permission.config.PermissionConfiguration;
import com.avast.bc.testsupport.JobContext;
import com.avast.bc.user.impl.UserServiceImpl;
import com.avast.bc.user.impl.dao.UserDao;
import com.avast.bc.user.impl.dao.UserDaoImpl;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class UserJobTest {

    private static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void start() {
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

        ExternalUser created = inDataStorageContext(groupId,
                () -> userDetailService.createUser(email, "Jana", "Nova", "s3cret-pass", "en-US", groupId));
        ByteString role = newId();
        DbUser dbUser = new DbUser();
        dbUser.setCompanyGroupId(groupId);
        dbUser.setIdUuid(created.getId());
        dbUser.setRoleIds(Collections.singletonList(new ByteStringWrapper(role)));
        dbUser.setLastLogin(System.currentTimeMillis());
        dbUser.setStatus(UserStatus.ACTIVE);
        dbUser.setType(UserType.USER_ADMIN);
        inDataStorageTransaction(context, groupId, () -> userDao.createUserWithRoles(dbUser));

        assertThat(inDataStorageContext(groupId, () -> userDetailService.login(email, "s3cret-pass")))
                .hasValueSatisfying(u -> assertThat(u.getId()).isEqualTo(created.getId()));
        assertThat(inDataStorageContext(groupId, () -> userDetailService.login(email, "wrong-pass"))).isEmpty();
        DbUser registered = inDataStorageTransaction(context, groupId, () -> userDao.getByIdUuid(created.getId()));
        assertThat(registered.getCompanyGroupId()).isEqualTo(groupId);
        assertThat(registered.getRoleIds()).extracting(ByteStringWrapper::getValue).containsExactly(role);
        ConstrainedQuery query = new ConstrainedQuery();
        query.setStart(0);
        query.setLimit(10);
        assertThat(inDataStorageTransaction(context, groupId, () -> userDao.getByCompanyGroupAndConstraint(groupId, query)).getData())
                .extracting(DbUser::getIdUuid).containsExactly(created.getId());
    }

    @Test
    void userAddedWithALocaleListsThatLocale() {
        SimpleUserProvider userProvider = new SimpleUserProvider(context.getBean(UserDetailService.class), null);
        ByteString groupId = JobContext.createCompany(context).getCompanyGroupId();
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
        inDataStorageContext(groupId, () -> userDetailService.createUser(email, "Jana", "Nova", "s3cret-pass", "en-US", groupId));

        // the login reads the user by e-mail as one row
        assertThatThrownBy(() -> inDataStorageContext(groupId,
                () -> userDetailService.createUser(email.toUpperCase(), "Petr", "Novy", "other-pass", "en-US", groupId)))
                .hasStackTraceContaining("users_email_idx");
        assertThat(inDataStorageContext(groupId, () -> userDetailService.login(email, "s3cret-pass"))).isPresent();
    }

    @Test
    void emailOfADeletedUserIsTakenAgainAndStaysUniqueAmongValidUsers() {
        UserDetailService userDetailService = context.getBean(UserDetailService.class);
        ByteString groupId = JobContext.createCompany(context).getCompanyGroupId();
        String email = UUID.randomUUID() + "@jobs.test";
        ExternalUser deleted = inDataStorageContext(groupId,
                () -> userDetailService.createUser(email, "Jana", "Nova", "s3cret-pass", "en-US", groupId));
        inDataStorageContext(groupId, () -> {
            userDetailService.removeUser(IdUtil.idAsByteString(deleted.getId()));
            return null;
        });

        ExternalUser added = inDataStorageContext(groupId,
                () -> userDetailService.createUser(email, "Petr", "Novy", "other-pass", "en-US", groupId));

        assertThat(inDataStorageContext(groupId, () -> userDetailService.login(email, "other-pass")))
                .hasValueSatisfying(u -> assertThat(u.getId()).isEqualTo(added.getId()));
        assertThatThrownBy(() -> inDataStorageContext(groupId,
                () -> userDetailService.createUser(email, "Eva", "Nova", "third-pass", "en-US", groupId)))
                .hasStackTraceContaining("users_email_idx");
    }

    @Test
    void usersLookedUpByIdsWithAnIdNoUserHasAreTheKnownUsers() {
        UserDetailService userDetailService = context.getBean(UserDetailService.class);
        UserDao userDao = context.getBean(UserDao.class);
        SimpleUserProvider userProvider = new SimpleUserProvider(userDetailService, null);
        RolePermissionStore roles = new RolePermissionStore();
        roles.addDefaults();
        UserServiceImpl userService = new UserServiceImpl(userDao, null, userProvider, userProvider, roles, null);
        ByteString groupId = JobContext.createCompany(context).getCompanyGroupId();
        ExternalUser created = inDataStorageContext(groupId, () -> userDetailService.createUser(UUID.randomUUID() + "@jobs.test",
                "Jana", "Nova", "s3cret-pass", "en-US", groupId));
        DbUser dbUser = new DbUser();
        dbUser.setCompanyGroupId(groupId);
        dbUser.setIdUuid(created.getId());
        dbUser.setRoleIds(List.of(new ByteStringWrapper(PermissionConfiguration.accountAdministratorRole.getId())));
        dbUser.setStatus(UserStatus.ACTIVE);
        dbUser.setType(UserType.USER_ADMIN);
        ByteString id = inDataStorageTransaction(context, groupId, () -> userDao.createUserWithRoles(dbUser)).getId();

        assertThat(inDataStorageTransaction(context, groupId, () -> userService.get(Set.of(id, newId()))))
                .extracting(User::getExternalId).containsExactly(created.getId());
    }
}
