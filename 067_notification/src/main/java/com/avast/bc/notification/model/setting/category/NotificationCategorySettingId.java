/*
 * Identifies one category setting by the pair of company id and notification category, both
 * checked once on construction and then fixed. It gives that pair value semantics, so it can key
 * maps and sets, and NotificationCategorySetting bases its own equality and hash on it.
 */
package com.avast.bc.notification.model.setting.category;

import com.avast.bc.notification.model.NotificationCategory;
import com.google.protobuf.ByteString;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;

public final class NotificationCategorySettingId {

    private final ByteString companyId;
    private final NotificationCategory category;

    /**
     * @param companyId company of which is the notification category setting
     * @param category  setting category
     */
    public NotificationCategorySettingId(ByteString companyId, NotificationCategory category) {
        // The company id must be non-null and non-empty, and the category non-null; there is no
        // later setter, so every instance keeps these guarantees.
        mustNotBeNullOrEmpty(companyId, "Company id");
        mustNotBeNull(category, "Notification category");
        this.companyId = companyId;
        this.category = category;
    }

    public ByteString companyId() {
        return companyId;
    }

    public NotificationCategory category() {
        return category;
    }

    @Override
    public String toString() {
        return new StringBuilder("NotificationCategorySetting[")
                .append("company=").append(companyId())
                .append(",category=").append(category())
                .append("]")
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test is also false for null, so equals(null) returns false without a
        // separate check.
        if (!(obj instanceof NotificationCategorySettingId)) {
            return false;
        }

        NotificationCategorySettingId that = (NotificationCategorySettingId) obj;
        if (!companyId().equals(that.companyId())) {
            return false;
        }

        return category().equals(that.category());
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, using the 17/37 scheme, so two ids
        // with equal company bytes and the same category hash alike.
        int result = 17;
        result = 37 * result + companyId().hashCode();
        result = 37 * result + category().hashCode();
        return result;
    }
}
