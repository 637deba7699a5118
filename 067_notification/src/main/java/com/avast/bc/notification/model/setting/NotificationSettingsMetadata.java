/*
 * Carries extra data shown alongside notification settings: the email recipients, which
 * definitions are not editable, and the email frequencies allowed per definition. Two factories
 * pick the recipient form, full User objects or lightweight recipient ids, and the isFull flag set
 * there decides how hasRecipient looks a recipient up. The builder accumulates the definition set
 * and the frequency map before get() wraps them.
 */
package com.avast.bc.notification.model.setting;

import com.avast.business.platform.user.model.User;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.setting.category.AvastEmailRecipient;
import com.avast.bc.notification.model.setting.category.NotificationEmailFrequency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BiConsumer;

public final class NotificationSettingsMetadata {

    /**
     * Only the collection matching the factory used is filled; the other stays null.
     */
    private Collection<User> recipients;
    private Collection<AvastEmailRecipient> recipientIds;
    private final boolean isFull;
    private final Collection<NotificationDefinition> notEditableNotifications;
    private final Map<NotificationDefinition, Collection<NotificationEmailFrequency>> emailFrequencies;

    public static Builder full(Collection<User> recipients) {
        final var bldr = new NotificationSettingsMetadata.Builder();
        bldr.recipients = recipients;

        bldr.isFull = true;

        return bldr;
    }

    public static Builder lighweight(Collection<AvastEmailRecipient> recipientIds) {
        final var bldr = new Builder();
        bldr.recipientIds = recipientIds;

        bldr.isFull = false;

        return bldr;
    }

    /**
     * The definition set and frequency map are the builder's own objects, so changes made through
     * the builder after get() appear here.
     */
    private NotificationSettingsMetadata(final Builder builder) {
        this.recipients = builder.recipients;
        this.recipientIds = builder.recipientIds;
        this.isFull = builder.isFull;
        this.notEditableNotifications = builder.notEditableDefinitions;
        this.emailFrequencies = builder.emailFrequencies;
    }

    public Collection<User> recipients() {
        return recipients;
    }

    public Collection<AvastEmailRecipient> recipientIds() {
        return recipientIds;
    }

    public Collection<NotificationDefinition> notEditableNotifications() {
        return Collections.unmodifiableCollection(notEditableNotifications);
    }

    public Collection<NotificationEmailFrequency> emailFrequencies(NotificationDefinition definition) {
        // Only definitions registered through withEmailFrequencyForNotification have an entry; for
        // any other, Map.get yields null and Collections.unmodifiableCollection throws
        // NullPointerException.
        return Collections.unmodifiableCollection(emailFrequencies.get(definition));
    }

    public void forEachNotificationEmailFrequency(BiConsumer<NotificationDefinition, Collection<NotificationEmailFrequency>> consumer) {
        emailFrequencies.entrySet().forEach(entry -> {
            consumer.accept(entry.getKey(), entry.getValue());
        });
    }

    public boolean hasRecipient(final String recipientId) {
        // Full metadata matches the id against each User's external id; lightweight metadata
        // matches it against each recipient's id.
        if (this.isFull()) {
            return this.hasFullRecipient(recipientId);
        } else {
            return this.hasLighweightRecipient(recipientId);
        }
    }

    private boolean hasFullRecipient(final String recipientId) {
        return this.recipients()
                .stream()
                .anyMatch(user -> user.getExternalId().equals(recipientId));
    }

    private boolean hasLighweightRecipient(final String recipientId) {
        return this.recipientIds()
                .stream()
                .map(AvastEmailRecipient::id)
                .anyMatch(id -> id.equals(recipientId));
    }

    public boolean isFull() {
        return isFull;
    }

    @Override
    public String toString() {
        // Only the full recipients are printed; for lightweight metadata this shows null.
        return "NotificationSettingsMetadata[" +
                "recipients=" + recipients() +
                "]";
    }

    public static final class Builder {
        Collection<User> recipients;
        Collection<AvastEmailRecipient> recipientIds;

        boolean isFull;

        /**
         * A HashSet, so adding the same definition twice keeps one entry.
         */
        private final Collection<NotificationDefinition> notEditableDefinitions = new HashSet<>();
        private final Map<NotificationDefinition, Collection<NotificationEmailFrequency>> emailFrequencies = new HashMap<>();

        private Builder() {
        }

        public Builder withNotEditableNotifications(final Collection<NotificationDefinition> definitions) {
            this.notEditableDefinitions.addAll(definitions);
            return this;
        }

        public Builder withNotEditableNotification(final NotificationDefinition definition) {
            this.notEditableDefinitions.add(definition);
            return this;
        }

        public Builder withEmailFrequencyForNotification(NotificationDefinition definition, final Collection<NotificationEmailFrequency> frequencies) {
            // Repeated calls for one definition append to its list; e.g. calls with [A] then [B]
            // leave [A, B], and duplicates are kept.
            this.emailFrequencies.computeIfAbsent(definition, (def) -> new ArrayList<>()).addAll(frequencies);
            return this;
        }

        /**
         * No validation happens here; recipients may be null if the factory was given null.
         */
        public NotificationSettingsMetadata get() {
            return new NotificationSettingsMetadata(this);
        }
    }
}
