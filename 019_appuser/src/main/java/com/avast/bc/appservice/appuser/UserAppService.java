/*
 * Deletes a user found by UUID and hands what they owned in each company of their group to another
 * administrator, or closes those companies when no administrator would remain. delete builds the
 * list of the group's USER_ADMIN users other than the deleted one and loads the group's companies.
 * If the list is empty, each company goes through orphan deletion with no surrogate and then an
 * ORPHAN close request. Otherwise one randomly chosen admin is the surrogate for every company.
 */
package com.avast.bc.appservice.appuser;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.exception.datastorage.EntityNotFoundException;
import com.avast.bc.common.model.db.CompanyClosedReason;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.db.UserType;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.company.closeaccount.CloseAccountService;
import com.avast.bc.company.closeaccount.model.CloseAccountRequest;
import com.avast.bc.service.main.CompanyService;
import com.avast.bc.user.UserService;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that provide API to user
 */
@Named
@SpringTransactional
public class UserAppService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserAppService.class);
    private static final String REASON_TEXT = "User has closed an account at MyAvast side.";

    private final UserService userService;
    private final CompanyService companyService;
    private final CloseAccountService closeAccountService;

    @Inject
    public UserAppService(UserService userService, CompanyService companyService,
            CloseAccountService closeAccountService) {
        this.userService = userService;
        this.companyService = companyService;
        this.closeAccountService = closeAccountService;
    }

    /**
     * An unknown UUID only logs a warning and returns without touching any company.
     */
    public void delete(String userUuid) {
        DbUser user = userService.dbUserByUUID(userUuid);
        if (user == null) {
            LOGGER.warn(String.format("User[%s] was not found in database.", userUuid));
            return;
        }
        ByteString companyGroupId = user.getCompanyGroupId();
        // The deleted user is left out, so it is never picked as its own surrogate.
        List<User> users = administratorsOf(companyGroupId).stream()
                .filter(admin -> !admin.getId().equals(user.getId())).collect(Collectors.toList());
        List<CompanyDetail> companies = companyService.getDetailByCompanyGroup(companyGroupId);
        if (isLastAdministrator(users)) {
            companies.forEach(company -> {
                // A missing entity here is logged and skipped, so the company is still closed.
                // Other exceptions end the loop and leave delete.
                try {
                    userService.deleteOrphan(user, null, company.getId());
                } catch (EntityNotFoundException e) {
                    LOGGER.warn("Unable to delete orphan. " + user, e);
                }
                closeAccountService.close(newCloseAccountRequest(company.getId()));
            });
        } else {
            // The list is non-empty in this branch, as randomSurrogateUser requires. The single
            // pick serves every company, and here an EntityNotFoundException is not caught.
            User surrogateUser = randomSurrogateUser(users);
            companies.forEach(company -> userService.deleteOrphan(user, surrogateUser, company.getId()));
        }
    }

    /**
     * With three admins the index is 0, 1 or 2 with equal chance. An empty list would make nextInt
     * throw IllegalArgumentException.
     */
    private User randomSurrogateUser(List<User> users) {
        return users.get(new Random().nextInt(users.size()));
    }

    /**
     * Keeps only the USER_ADMIN users among those a default ConstrainedQuery returns for the
     * group. UserService decides which users that query includes.
     */
    private List<User> administratorsOf(ByteString companyGroupId) {
        ConstrainedQueryResult<User> queryResult = userService
                .getByCompanyGroupAndConstraint(companyGroupId, new ConstrainedQuery());
        List<User> users = queryResult.getData();
        return users.stream().filter(user -> user.getType() == UserType.USER_ADMIN).collect(Collectors.toList());
    }

    /**
     * True when the list is empty, meaning the group has no USER_ADMIN other than the deleted
     * user, not when exactly one remains.
     */
    private boolean isLastAdministrator(List<User> users) {
        return users.size() == 0;
    }

    private CloseAccountRequest newCloseAccountRequest(ByteString companyId) {
        return CloseAccountRequest.newRequest()
                .withCompanyId(companyId)
                .addReason(CompanyClosedReason.ORPHAN)
                .withReasonText(REASON_TEXT)
                .build();
    }

}
