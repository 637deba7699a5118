/*
 * Tests UserAppService.delete with the user service, company DAO and close-account service mocked.
 * In the scenario the deleted user is a support user, and the only other user in its company group
 * is an admin. Delete must call deleteOrphan with the deleted record, that admin and the id of the
 * group's company, and must never close the account.
 */
package com.avast.bc.appservice.appuser;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.db.UserType;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.company.closeaccount.CloseAccountService;
import com.avast.bc.company.impl.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.user.UserService;
import com.avast.business.platform.user.model.User;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class UserAppServiceTest {

    private static final ByteString GROUP_ID = ByteString.copyFromUtf8("group");

    private final UserService userService = mock(UserService.class);
    private final CompanyDao companyDao = mock(CompanyDao.class);
    private final CloseAccountService closeAccountService = mock(CloseAccountService.class);
    private final UserAppService service = new UserAppService(userService, companyDao, closeAccountService);

    /**
     * The mock answers only getId and getType; any other getter gives Mockito's default.
     */
    private static User user(UUID id, UserType type) {
        User user = mock(User.class);
        when(user.getId()).thenReturn(id);
        when(user.getType()).thenReturn(type);
        return user;
    }

    @Test
    void deletingANonAdminKeepsTheCompanyOfItsOnlyAdmin() {
        UUID deletedId = UUID.randomUUID();
        DbUser deleted = new DbUser();
        // The id is built from the same UUID as the first user in the listing below, so both stand
        // for the same person.
        deleted.setId(UUIDByteStringMapper.uuidToByteString(deletedId));
        deleted.setCompanyGroupId(GROUP_ID);
        User admin = user(UUID.randomUUID(), UserType.USER_ADMIN);
        List<User> users = List.of(user(deletedId, UserType.USER_SUPPORT), admin);
        Company company = new Company();
        company.setId(ByteString.copyFromUtf8("company"));
        when(userService.dbUserByUUID("deleted")).thenReturn(deleted);
        // Any constraint is accepted; the result holds both users, with 2 and 2 passed as its
        // counts.
        when(userService.getByCompanyGroupAndConstraint(eq(GROUP_ID), any()))
                .thenReturn(new ConstrainedQueryResult<>(users, 2, 2));
        when(companyDao.getByCompanyGroup(GROUP_ID)).thenReturn(company);

        service.delete("deleted");

        // An admin remains in the group, so the account is not closed.
        verify(closeAccountService, never()).close(any());
        verify(userService).deleteOrphan(deleted, admin, company.getId());
    }
}
