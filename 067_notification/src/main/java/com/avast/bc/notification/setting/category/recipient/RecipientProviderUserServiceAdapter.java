/*
 * Adapts UserService to RecipientProvider. Both methods fetch a company's users, keep only active
 * users who are not of the USER_SUPPORT type, and collect them into a new ArrayList. One returns
 * the user models. The other wraps each internal database user's UUID in an AvastEmailRecipient.
 */
package com.avast.bc.notification.setting.category.recipient;

import com.avast.business.platform.user.model.User;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.common.model.db.UserType;
import com.avast.bc.notification.model.setting.category.AvastEmailRecipient;
import com.avast.bc.user.UserService;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;

public final class RecipientProviderUserServiceAdapter implements RecipientProvider {
    private final UserService userService;

    public RecipientProviderUserServiceAdapter(UserService userService) {
        this.userService = userService;
    }

    @Override
    public Collection<User> recipientsInCompany(ByteString companyId) {
        // Rejects a null or empty company id before the user service is called; this check appears
        // only in this method.
        mustNotBeNullOrEmpty(companyId, "Company id");

        Collection<User> users = userService.usersInCompany(companyId);
        // Both conditions must hold. An active USER_SUPPORT account is dropped, and so is a user
        // of any type whose status is not ACTIVE.
        return users.stream()
                .filter(user -> user.getStatus() == UserStatus.ACTIVE && user.getType() != UserType.USER_SUPPORT)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public Collection<AvastEmailRecipient> recipientIdsInCompany(ByteString companyId) {
        // Reads internal DbUser records rather than User models, then applies the same status and
        // type filter as recipientsInCompany, so both methods select the same people. Change the
        // two filters together.
        Collection<DbUser> dbUsers = userService.internalUsersInCompany(companyId);
        return dbUsers.stream()
                .filter(user -> user.getStatus() == UserStatus.ACTIVE && user.getType() != UserType.USER_SUPPORT)
                .map(user -> new AvastEmailRecipient(user.getIdUuid()))
                .collect(Collectors.toCollection(ArrayList::new));
    }
}
