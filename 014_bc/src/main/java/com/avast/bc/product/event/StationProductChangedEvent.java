/*
 * Company-scoped event that carries three lists about station product changes (the changes asked
 * for, the changes applied, and product codes marked as trials) plus a flag saying whether a user
 * asked for them. The lists are stored by reference and handed back by the getters as is, so the
 * event and its callers share the same list objects.
 */
package com.avast.bc.product.event;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.model.AppliedStationProductChange;
import com.avast.bc.product.model.StationProductChange;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * A {@link CompanyEvent} to inform about fulfilled {@link StationProductChange}s.
 */
public class StationProductChangedEvent extends CompanyEvent {

    private final List<StationProductChange> requiredProductChanges;

    private final List<AppliedStationProductChange> appliedProductChanges;

    /**
     * Product codes only, not change objects, so a consumer must match them against the change
     * lists itself.
     */
    private final List<ProductCode> trials;

    // false when the change wasn't requested by a user
    private final boolean userAction;

    public StationProductChangedEvent(ByteString companyId, long creationTime, List<StationProductChange> requiredProductChanges,
            List<AppliedStationProductChange> appliedProductChanges, List<ProductCode> trials) {
        // The five-argument form marks the change as user-requested by delegating with userAction
        // set to true.
        this(companyId, creationTime, requiredProductChanges, appliedProductChanges, trials, true);
    }

    public StationProductChangedEvent(ByteString companyId, long creationTime, List<StationProductChange> requiredProductChanges,
            List<AppliedStationProductChange> appliedProductChanges, List<ProductCode> trials, boolean userAction) {
        super(companyId, creationTime);
        this.requiredProductChanges = requiredProductChanges;
        this.appliedProductChanges = appliedProductChanges;
        this.trials = trials;
        this.userAction = userAction;
    }

    public List<StationProductChange> getRequiredProductChanges() {
        return requiredProductChanges;
    }

    public List<AppliedStationProductChange> getAppliedProductChanges() {
        return appliedProductChanges;
    }

    public List<ProductCode> getTrials() {
        return trials;
    }

    public boolean isUserAction() {
        return userAction;
    }
}
