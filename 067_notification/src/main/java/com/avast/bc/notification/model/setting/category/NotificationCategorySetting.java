package com.avast.bc.notification.model.setting.category;

import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.setting.NotificationSettingsMetadata;
import com.avast.bc.notification.model.setting.category.validation.NotificationCategorySettingValidationException;
import com.avast.bc.notification.model.setting.category.validation.NotificationCategorySettingValidator;
import com.avast.bc.notification.model.setting.category.visitor.NotificationSettingsVisitor;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;
import static java.util.Collections.unmodifiableCollection;

/**
 * Represents all Avast management user's notification setting on given category.
 * <p>
 * Setting is composed of following parts
 * <ul>
 * <li>id - category and company aggregating identity</li>
 * <li>avastRecipients - list of MGM predefined Avast users, recipients of the notification</li>
 * <li>customEmails - list of arbitrary e-mails, outside of Avast management, recipients of the notification</li>
 * <li>notifications - list of user made settings of e-mails in channels index by {@link NotificationDefinition}</li>
 * </ul>
 */
public final class NotificationCategorySetting {

    private NotificationCategorySettingId id;
    /**
     * Filled by the constructor from a HashSet, so duplicate recipients given there collapse by
     * their equals.
     */
    private Collection<AvastEmailRecipient> recipientIds;
    private Collection<CustomEmailRecipient> customEmails;
    /**
     * Keyed by definition, so each definition has at most one setting. Insertion order is not
     * kept; settings() and visitor order follow HashMap iteration.
     */
    private Map<NotificationDefinition, NotificationSetting> settingsByDefinition;

    /**
     * Creates new instance of <code>NotificationCategorySetting</code> with given parameters. Any param can not be
     * <code>null</code>.
     *
     * @param id           id of category and company setting
     * @param recipientIds id of all Avast users that should receive the notification
     * @param customEmails emails that should receive the notification
     * @param settings     list of {@link NotificationDefinition} with correct type which user can setup for
     *                     category settings (<b>can be empty</b>)
     */
    public NotificationCategorySetting(NotificationCategorySettingId id, Collection<AvastEmailRecipient> recipientIds,
                                       Collection<CustomEmailRecipient> customEmails, Collection<NotificationSetting> settings) {
        setId(id);
        setSettings(settings);
        setRecipients(recipientIds);
        setCustomEmails(customEmails);
    }

    private void setId(NotificationCategorySettingId id) {
        mustNotBeNull(id, "Category setting id");
        this.id = id;
    }

    private void setSettings(Collection<NotificationSetting> notifications) {
        mustNotBeNull(notifications, "Notification settings");
        // may be empty
        settingsByDefinition = new HashMap<>();
        // A later setting with the same definition replaces an earlier one, so only the last is
        // kept.
        notifications.forEach(d -> {
            this.settingsByDefinition.put(d.definition(), d);
        });
    }

    private void setRecipients(Collection<AvastEmailRecipient> recipientIds) {
        // At least one Avast recipient is required at construction; custom emails and settings may
        // be empty.
        mustNotBeNullOrEmpty(recipientIds, "Recipients ids");
        // This is a copy, so later changes to the caller's collection are not seen here.
        this.recipientIds = new HashSet<>(recipientIds);
    }

    private void setCustomEmails(Collection<CustomEmailRecipient> customEmails) {
        mustNotBeNull(customEmails, "Custom email");
        // Copied into a list, which keeps order and duplicates.
        this.customEmails = new ArrayList<>(customEmails);
    }

    public NotificationCategorySettingId id() {
        return id;
    }

    public ByteString companyId() {
        return id.companyId();
    }

    public NotificationCategory category() {
        return id.category();
    }

    /**
     * This is a read-only view of the map values, so later setUpNotification or removeSettings
     * calls show through it.
     */
    public Collection<NotificationSetting> settings() {
        return unmodifiableCollection(this.settingsByDefinition.values());
    }

    /**
     * @return <b>unmodifiable</b> list of {@linkplain AvastEmailRecipient recipients}
     */
    public Collection<AvastEmailRecipient> avastRecipients() {
        // This is a view of the current collection. setUpRecipientIds swaps in a new one, so views
        // taken before that call keep the old recipients.
        return unmodifiableCollection(this.recipientIds);
    }

    public Collection<String> avastRecipientsIds() {
        // Collected into a set, so recipients sharing an id appear once.
        return avastRecipients().stream().map(AvastEmailRecipient::id)
                .collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Checks if the notification of given definition should be shown in application. If the notification
     * definition is not registered, exception is thrown.
     *
     * @param definition definition of notification
     * @return Checks whether the notification is sent in an application
     */
    public boolean isNotificationInApplication(NotificationDefinition definition) {
        // An unregistered definition gives null from the map, so this throws NullPointerException.
        // Unlike setting(), the category is not checked.
        return settingsByDefinition.get(definition).isInApp();
    }

    /**
     * Sets up all e-mails as recipients of the notification. Any previous known recipients will be <b>replaced</b> by
     * the new ones.
     *
     * @param emails list of email addresses of users that should receive the notification
     */
    public void setUpCustomRecipients(Collection<CustomEmailRecipient> emails) {
        mustNotBeNull(emails, "Custom emails");
        // A new list replaces the old one, so collections returned earlier by customRecipients
        // still show the previous emails.
        this.customEmails = new ArrayList<>(emails);
    }

    /**
     * @return list of <b>unmodifiable</b> custom recipients of the notification
     */
    public Collection<CustomEmailRecipient> customRecipients() {
        return unmodifiableCollection(customEmails);
    }

    public Collection<String> customRecipientsEmails() {
        // A list, so duplicate emails are kept in order.
        return customRecipients().stream().map(CustomEmailRecipient::email).collect(Collectors.toList());
    }

    /**
     * Adds given recipient id to the list of known recipients
     *
     * @param recipientId id of the recipient
     */
    public void addRecipientId(AvastEmailRecipient recipientId) {
        mustNotBeNull(recipientId, "Recipient id");
        this.recipientIds.add(recipientId);
    }

    /**
     * Sets up all ids as recipients of the notification. Any previous known recipients will be <b>replaced</b> by the
     * new ones.
     *
     * @param recipientIds ids of users that should receive the notification
     */
    public void setUpRecipientIds(Collection<AvastEmailRecipient> recipientIds) {
        mustNotBeNullOrEmpty(recipientIds, "Recipient ids");
        this.recipientIds = new HashSet<>(recipientIds);
    }

    /**
     * Removes given recipient id from the list of known recipients. Removing of non-existing recipient does nothing.
     *
     * @param recipientId id of the recipient
     */
    public void removeRecipientId(AvastEmailRecipient recipientId) {
        mustNotBeNull(recipientId, "Recipient id");
        this.recipientIds.remove(recipientId);
    }

    /**
     * @param recipientId ID of a recipient
     * @return <code>true</code> if given user is among setting's recipients, <code>false</code> otherwise
     */
    public boolean hasRecipient(AvastEmailRecipient recipientId) {
        mustNotBeNull(recipientId, "Recipient id");
        return this.recipientIds.contains(recipientId);
    }

    /**
     * @param recipientId ID of a recipient
     * @return <code>true</code> if given user is only one among setting's recipients, <code>false</code> otherwise
     */
    public boolean hasOnlyRecipient(AvastEmailRecipient recipientId) {
        // Size is checked first. A null recipient is rejected only when exactly one recipient is
        // held, because hasRecipient is then reached.
        return recipientIds.size() == 1 && hasRecipient(recipientId);
    }

    /**
     * Adds give notification into notification setting, if already present, replaces the original notification.
     *
     * @param notification notification which should be added
     */
    public void setUpNotification(NotificationSetting notification) {
        mustNotBeNull(notification, "Notification setting");
        // An existing setting for the same definition is replaced.
        this.settingsByDefinition.put(notification.definition(), notification);
    }

    /**
     * Removes notifications defined by the given <code>notifications</code>. If no such a notification exists, this
     * method ignores the notification.
     *
     * @param notifications notification that should be removed
     */
    public void removeSettings(Collection<NotificationDefinition> notifications) {
        mustNotBeNullOrEmpty(notifications, "Notification definitions");
        // Definitions with no setting are ignored; an empty collection is rejected.
        notifications.forEach(n -> settingsByDefinition.remove(n));
    }

    /**
     * Return a notification setting for given notification definition. The definition must be of this setting's
     * category, otherwise an exception is thrown. If no setting exists for the definition, <code>null</code> is
     * returned.
     *
     * @param definition applicable notification definition
     * @return notification for given definition
     */
    public NotificationSetting setting(NotificationDefinition definition) {
        mustNotBeNull(definition, "Notification definition");

        // The category check comes first, so a definition from another category throws even though
        // it could never be in the map.
        if (definition.getCategory() != category()) {
            throw new IllegalArgumentException("Notification definition is of different category that a setting.");
        }

        return this.settingsByDefinition.get(definition);
    }

    /**
     * Check if the settingsByDefinition contains any notification
     *
     * @return <code>true</code> if no notification is present, <code>false</code> otherwise
     */
    public boolean isEmpty() {
        return this.settingsByDefinition.keySet().isEmpty();
    }

    public void validate(NotificationSettingsMetadata metadata) throws NotificationCategorySettingValidationException {
        new NotificationCategorySettingValidator(this).validate(metadata);
    }

    /**
     * Realizes the Visitor pattern, visits the Model by given visitor, and allows to extract information from it.
     * <p>
     * Performs iteration over the entire model.
     *
     * @param visitor visitor
     * @return composed result from the visitor over the model
     */
    public <T> T get(NotificationSettingsVisitor<T> visitor) {
        // The category setting is visited before its notification settings. Each nested result is
        // discarded and only the final result is returned.
        visitor.visit(this);
        settings().forEach(setting -> setting.get(visitor));
        return visitor.result();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares the exact class; since the class is final, this matches instanceof apart from
        // null.
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }

        NotificationCategorySetting that = (NotificationCategorySetting) obj;

        // Equality is by id only (company and category), so settings with different recipients or
        // notifications are still equal.
        return this.id().equals(that.id());
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Uses only the id, matching equals. Example: an id hash of 5 gives 37 * 17 + 5 = 634.
        result = 37 * result + this.id().hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Recipients and custom emails are left out of the text.
        return new StringBuilder("NotificationCategorySetting[")
                .append("id=").append(this.id)
                .append(",settings=").append(this.settings())
                .append("]")
                .toString();
    }
}
