package com.avast.bc.notification.model.setting.category;

/**
 * Describes user setting for email notifications frequency
 */
public enum NotificationEmailFrequency {

    /**
     * Never send the email notifications, only show the in-application ones.
     */
    NEVER(0),

    /**
     * Send the email notifications immediately as they come
     */
    INSTANTLY(1),

    /**
     * Send the notifications every day, in a digest mail
     */
    DAILY(2),

    /**
     * Send the notifications every week, in a digest mail
     */
    WEEKLY(3);

    private final int index;

    NotificationEmailFrequency(int index) {
        this.index = index;
    }

    public int index() {
        return index;
    }

    /**
     * Lookup is by index, not by ordinal. Indexes must stay unique because the first match wins.
     * An unknown index such as 4 throws IllegalArgumentException.
     */
    public static NotificationEmailFrequency fromIndex(int index) {
        for (NotificationEmailFrequency frequency : NotificationEmailFrequency.values()) {
            if (frequency.index == index) {
                return frequency;
            }
        }

        throw new IllegalArgumentException("There is no email frequency of given index: " + index);
    }
}
