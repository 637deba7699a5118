/*
 * Keeps the recipient lists of a company's notification category settings in step with its users
 * by reacting to event-bus events. Company close deletes all settings; adding or activating a
 * non-support user adds them as a recipient, and removing or suspending one takes them out. Every
 * user change reads all category settings of the company, applies one change to each, and saves
 * each one back separately. Handlers receive events only after subscribe has registered this bean.
 */
package com.avast.bc.notification.setting;

import com.avast.bc.common.api.event.CompanyClosedEvent;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.db.UserType;
import com.avast.bc.notification.NotificationSettingsService;
import com.avast.bc.notification.model.setting.category.AvastEmailRecipient;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.validation.NotificationCategorySettingValidationException;
import com.avast.bc.user.event.UserAddedEvent;
import com.avast.bc.user.event.UserBeingRemovedEvent;
import com.avast.bc.user.event.UserStatusChangedEvent;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.function.Consumer;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public final class UserManagementSubscriber {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserManagementSubscriber.class);

    private final EventBus eventBus;

    private final NotificationSettingsService settingService;

    @Inject
    public UserManagementSubscriber(EventBus eventBus,
                                    @Named("BillingModelAwareNotificationSettingServiceDecorator") NotificationSettingsService settingService) {
        this.eventBus = eventBus;
        this.settingService = settingService;
    }

    @PostConstruct
    public void subscribe() {
        // Runs after injection, so no events reach the handlers before the bean is fully built.
        eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(CompanyClosedEvent event) {
        settingService.deleteSettings(event.companyId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(UserAddedEvent event) {
        // not interested in support users
        if (event.getUser().getType() == UserType.USER_SUPPORT) {
            return;
        }

        // The user is added to every category setting of the company, not only one.
        addRecipientIdToCategorySetting(event.companyId(), event.getUser());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(UserBeingRemovedEvent event) {
        // during company close, settings will be deleted as whole
        if (event.isTriggeredByCompanyClose()) {
            return;
        }

        // not interested in support users
        if (event.getUser().getType() == UserType.USER_SUPPORT) {
            return;
        }

        // The removed user is matched by getIdUuid here, and event.currentUser() becomes the
        // replacement recipient when needed.
        removeRecipientIdToCategorySetting(event.companyId(), event.getUser().getIdUuid(), event.currentUser());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(UserStatusChangedEvent event) {
        // not interested in support users
        if (event.getUser().getType() == UserType.USER_SUPPORT) {
            return;
        }

        // The suspend and activate checks are independent; if both flags are set, the user is
        // first removed and then added again.
        if (event.isUserSuspended()) {
            removeRecipientIdToCategorySetting(event.companyId(), event.getUser().getExternalId(), event.currentUser());
        }

        if (event.isUserActivated()) {
            addRecipientIdToCategorySetting(event.companyId(), event.getUser());
        }
    }

    private void addRecipientIdToCategorySetting(ByteString companyId, User user) {
        // The recipient is keyed by the user's external id.
        updateCategorySettings(companyId, setting -> setting.addRecipientId(new AvastEmailRecipient(user.getExternalId())));
    }

    private void removeRecipientIdToCategorySetting(ByteString companyId, String externalId, User byUser) {
        // @formatter:off
        updateCategorySettings(companyId, setting -> {
            // Example: a category with only recipient A, when user B removes A, first gets B
            // added, then loses A, ending with B alone; removing first would leave no recipient
            // and fail validation on save.
            if (setting.hasOnlyRecipient(new AvastEmailRecipient(externalId))) {
                // in order to satisfy validation rules, there always needs to be at least 1 recipient,
                // we replace the soon to be removed recipient by the currently logged in user so that we do
                // not break validation rules
                setting.addRecipientId(new AvastEmailRecipient(byUser.getExternalId()));
            }

            setting.removeRecipientId(new AvastEmailRecipient(externalId));
        });
        // @formatter:on
    }

    private void updateCategorySettings(ByteString companyId, Consumer<NotificationCategorySetting> consumer) {
        // Every category returned is changed and saved in turn.
        Collection<NotificationCategorySetting> categories = settingService.getCategorySettings(companyId);

        for (NotificationCategorySetting setting : categories) {
            // Each category is saved separately, so a failure partway leaves earlier categories
            // saved and later ones unchanged.
            updateCategorySetting(companyId, setting, consumer);
        }
    }

    private void updateCategorySetting(ByteString companyId, NotificationCategorySetting setting, Consumer<NotificationCategorySetting> consumer) {
        // The setting is changed in memory before the save; if validation then fails, the error is
        // logged with the setting and rethrown unchecked, which ends the event handling and skips
        // the remaining categories.
        consumer.accept(setting);
        try {
            settingService.saveCategorySetting(companyId, setting);
        } catch (NotificationCategorySettingValidationException exc) {
            LOGGER.error("An error occurred during reaction on user" +
                    " management event on notification system during validation of notification category setting {}", setting);
            throw new RuntimeException(exc);
        }
    }

}
