package com.avast.bc.notification.setting.category.email;

import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.setting.category.NotificationEmailFrequency;

import java.util.Collection;
import java.util.Optional;

/**
 * Service that handles possible email frequencies for the notifications specified by the {@link NotificationDefinition}
 * This service validates which notifications will have multiple frequency choices and which notification will allow only fixed
 * frequency.
 */
public interface NotificationEmailFrequencyProvider {
    /**
     * Frequencies the user may pick for the definition; an empty result means no choice is
     * offered.
     */
    Collection<NotificationEmailFrequency> frequencies(NotificationDefinition definition);

    /**
     * Frequency preselected for the definition; empty when it has none.
     */
    Optional<NotificationEmailFrequency> defaultFrequency(NotificationDefinition definition);
}
