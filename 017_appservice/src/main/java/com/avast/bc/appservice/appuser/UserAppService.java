package com.avast.bc.appservice.appuser;

import com.avast.bc.company.closeaccount.CloseAccountService;
import com.avast.bc.company.closeaccount.model.CloseAccountRequest;
import com.avast.bc.company.impl.dao.CompanyDao;
import com.avast.bc.company.model.CompanyClosedReason;
import com.avast.bc.user.UserService;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.platform.user.model.User;
import com.avast.bc.common.model.db.UserType;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class UserAppService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserAppService.class);

    private final static String REASON_TEXT = "User has closed an account at MyAvast side.";

    private final UserService userService;
    private final CompanyDao companyDao;
    private final CloseAccountService closeAccountService;

    @Inject
    public UserAppService(UserService userService, CompanyDao companyDao, CloseAccountService closeAccountService) {
        this.userService = userService;
        this.companyDao = companyDao;
        this.closeAccountService = closeAccountService;
    }

    /**
     * Deletes a user whose account was closed at MyAvast side.
     * If other administrators remain, the user is replaced by
     * a randomly selected administrator of the company.
     * If no other administrator remains and the company is not an MSP company,
     * instead of deleting the user, it closes the company.
     *
     * @param userUuid id of the user from MyAvast
     */
    public void delete(String userUuid) {
        final DbUser user = userService.dbUserByUUID(userUuid);

        if (user == null) {
            // An unknown user is logged and ignored, so a repeated delete for the same id does
            // nothing.
            LOGGER.warn(String.format("User[%s] was not found in database.", userUuid));
            return;
        }

        final var companyGroupId = user.getCompanyGroupId();
        final var users = administratorsOf(companyGroupId).stream()
                .filter(it -> !it.getId().equals(IdUtil.idAsUuid(user.getId())))
                .collect(Collectors.toList());
        final var company = companyDao.getByCompanyGroup(companyGroupId);
        // A non-null MSP id is what marks the company as belonging to an MSP.
        final var isMspCompany = company.getMspId() != null; // is there a better way to detect company of MSP?

        // Only a non-MSP company with no administrator other than the user is closed. An MSP company
        // always takes the delete path, even with no other administrator, and then the surrogate is null.
        if (isLastAdministratorOrNoAdminExists(users) && ! isMspCompany) {
            closeAccountService.close(newCloseAccountRequest(company.getId()));
        } else {
            final var surrogateUser = randomSurrogateUser(users);
            userService.deleteOrphan(user, surrogateUser, company.getId());
        }
    }

    @Nullable
    private User randomSurrogateUser(List<User> users) {
        // Returns null for an empty list; otherwise the index lies in [0, size). A new Random is
        // created on each call, seeded from the bits of Math.random().
        return users.isEmpty() ? null : users.get(new Random(Double.doubleToLongBits(Math.random())).nextInt(users.size()));
    }

    /**
     * Reads every user of the company group through an unconstrained query and keeps only
     * USER_ADMIN users. The user being deleted is not excluded.
     */
    private List<User> administratorsOf(ByteString companyGroupId) {
        final var queryResult = userService.getByCompanyGroupAndConstraint(companyGroupId, new ConstrainedQuery());
        final var users = queryResult.getData();

        return users
                .stream()
                .filter(it -> it.getType() == UserType.USER_ADMIN)
                .collect(Collectors.toList());
    }

    /**
     * True when no administrator other than the user being deleted remains.
     */
    private boolean isLastAdministratorOrNoAdminExists(List<User> users) {
        return users.isEmpty();
    }

    private CloseAccountRequest newCloseAccountRequest(ByteString companyId) {
        return CloseAccountRequest.newRequest()
                .withCompanyId(companyId)
                .addReason(CompanyClosedReason.ORPHAN)
                .withReasonText(REASON_TEXT)
                .build();
    }

}
