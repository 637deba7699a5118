package com.avast.bc.user.event;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.model.db.DbUser;
import com.google.protobuf.ByteString;

/** Event dispatched before user is removed, either by another user or due to company closure.
 */
public final class UserBeingRemovedEvent extends CompanyEvent {

    private DbUser user;

    private User currentUser;

    /**
     * @param user user which will be removed
     * @param companyId id of a company to which business console entity belongs
     * @param currentUser user who triggered the user removal
     */
    public static UserBeingRemovedEvent  byAnotherUser(final DbUser user,
                                                      final ByteString companyId,
                                                      final User currentUser) {
        // A null currentUser here would make the event count as company closure, not removal by a
        // user.
        return new UserBeingRemovedEvent(user, companyId, currentUser);
    }

    /**
     * @param user user which will be removed
     * @param companyId id of a company to which business console entity belongs
     */
    public static UserBeingRemovedEvent duringClosingCompany(final DbUser user,
                                                            final ByteString companyId) {
        // A null currentUser is what marks this event as caused by company closure.
        return new UserBeingRemovedEvent(user, companyId, null);
    }


    /**
     * Same as duringClosingCompany: currentUser stays null.
     */
    public UserBeingRemovedEvent(final DbUser user,
                                 final ByteString companyId) {
        super(companyId);
        this.user = user;
        this.currentUser = null;
    }

    public UserBeingRemovedEvent(final DbUser user,
                                 final ByteString companyId,
                                 final User currentUser) {
        super(companyId);
        this.user = user;
        this.currentUser = currentUser;
    }

    public DbUser getUser() {
        return user;
    }

    public User currentUser() {
        return currentUser;
    }

    /**
     * Exactly one of this and isTriggeredByCompanyClose is true; both depend only on whether
     * currentUser is null.
     */
    public boolean isTriggeredByUser() {
        return currentUser() != null;
    }

    public boolean isTriggeredByCompanyClose() {
        return currentUser() == null;
    }
}
