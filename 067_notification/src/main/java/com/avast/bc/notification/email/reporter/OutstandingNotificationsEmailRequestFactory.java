/*
 * Builds one email request that summarises a batch of unread notifications for a single recipient,
 * either a user addressed by id or a custom address that uses the company locale. Both public
 * entry points create a recipient-specific builder and hand it to one shared private method. That
 * method sets the bundle, template and subject and fills every template placeholder. Text that
 * changes between singular and plural is chosen by whether the collection holds exactly one
 * notification. Each notification title becomes one value in a property group, either as literal
 * text or as a bundle key with attributes.
 */
package com.avast.bc.notification.email.reporter;

import com.avast.bc.company.model.Company;
import com.avast.bc.emailclient.model.BundlePropertyResolver;
import com.avast.bc.emailclient.model.EmailMessageRequest;
import com.avast.bc.emailclient.model.PropertyGroup;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.setting.category.AvastEmailRecipient;
import com.avast.bc.notification.model.setting.category.CustomEmailRecipient;
import com.avast.bc.notification.model.text.PlainText;
import com.avast.bc.notification.model.text.Text;
import com.avast.bc.notification.model.text.TextWithHyperLinks;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

final class OutstandingNotificationsEmailRequestFactory extends AbstractNotificationEmailRequest {

    private static final String RESOURCE_BUNDLE_NAME = "i18n.notifications";

    /**
     * Template name plus the placeholder keys it expects; each key below is filled by exactly one
     * step in the shared request method.
     */
    private static final String TEMPLATE = "outstanding_notifications";
    private static final String USER_NAME_TEMPLATE_KEY = "userName";
    private static final String TITLE_TEMPLATE_KEY = "youHaveXUnreadTitle";
    private static final String DESCRIPTION_TEMPLATE_KEY = "yourMostRecentX";
    private static final String NOTIFICATIONS_TITLE_TEMPLATE_GROUP_KEY = "notificationsTitle";
    private static final String HISTORY_LINK_TEMPLATE_KEY = "historyLink";
    private static final String HISTORY_LINK_TITLE_TEMPLATE_KEY = "viewAllNotificationsTitle";
    private static final String HI_TEMPLATE_KEY = "hi";
    private static final String NOTIFICATIONS_COUNT_KEY = "notificationsCount";

    /**
     * Fixed at construction and reused as the history link in every request this factory builds.
     */
    private final String notificationHistoryUrl;

    OutstandingNotificationsEmailRequestFactory(final String notificationHistoryUrl) {
        this.notificationHistoryUrl = notificationHistoryUrl;
    }


    /**
     * Recipients of type AvastEmailRecipient are addressed by their id alone; unlike the
     * custom-recipient variant, no locale is passed here.
     */
    EmailMessageRequest newRequest(final AvastEmailRecipient recipient,
            final Collection<NotificationInfo> notifications) {

        final EmailMessageRequest.Builder builder = EmailMessageRequest
                .newInstance()
                .toAvastIdUsers(Arrays.asList(recipient.id()));

        return newRequest(builder, notifications);
    }

    /**
     * A custom recipient has only an email address, so the company locale is passed to choose the
     * language of the message.
     */
    EmailMessageRequest newRequest(final Company company,
            final CustomEmailRecipient recipient,
            final Collection<NotificationInfo> notifications) {

        final EmailMessageRequest.Builder builder = EmailMessageRequest
                .newInstance()
                .toSpecificRecipients(Arrays.asList(recipient.email()), company.locale());

        return newRequest(builder, notifications);
    }


    /**
     * The recipient must already be set on the builder; from here on, both variants fill it
     * identically and then build it.
     */
    private EmailMessageRequest newRequest(final EmailMessageRequest.Builder builder,
            final Collection<NotificationInfo> notifications) {

        builder.withResourceBundleName(RESOURCE_BUNDLE_NAME)
                .withTemplate(TEMPLATE)
                .withSubjectInResourceBundle(getSubjectResourceBundle(notifications))
                .addProperty(NOTIFICATIONS_COUNT_KEY, notifications.size())
                .addProperty(HI_TEMPLATE_KEY);

        addUserNameTemplateProperty(builder);
        addTitleTemplateProperty(builder, notifications);
        addDescriptionTemplateProperty(builder, notifications);
        addNotificationsTitleTemplateGroup(builder, notifications);
        addHistoryLinkTemplateProperty(builder, notificationHistoryUrl);
        addHistoryLinkTitleTemplateProperty(builder);

        return builder.build();
    }


    /**
     * Only a collection of exactly one uses the singular key; zero and two or more both use the
     * plural key, so three notifications give the plural subject with a notificationsCount of 3.
     */
    private String getSubjectResourceBundle(final Collection<NotificationInfo> notifications) {
        if (notifications.size() == 1) {
            return "notifications_summary_title_singular";
        }

        return "notifications_summary_title_plural";
    }

    private void addUserNameTemplateProperty(final EmailMessageRequest.Builder builder) {
        builder.withTemplatePropertyUsername(USER_NAME_TEMPLATE_KEY);
    }

    private void addTitleTemplateProperty(final EmailMessageRequest.Builder builder,
            final Collection<NotificationInfo> notifications) {
        // The resolver returns a bundle key rather than text, and it reads the collection size
        // each time resolve runs rather than when it is created.
        builder.addProperty(TITLE_TEMPLATE_KEY, new BundlePropertyResolver() {
            @Override
            public String resolve(final String templateProperty) {
                if (notifications.size() == 1) {
                    return "notifications_you_have_x_unread_singular";
                }

                return "notifications_you_have_x_unread_plural";
            }
        });
    }

    private void addDescriptionTemplateProperty(final EmailMessageRequest.Builder builder,
            final Collection<NotificationInfo> notifications) {
        builder.addProperty(DESCRIPTION_TEMPLATE_KEY, new BundlePropertyResolver() {
            @Override
            public String resolve(final String templateProperty) {
                if (notifications.size() == 1) {
                    return "notifications_most_recent_x_singular";
                }

                return "notifications_most_recent_x_plural";
            }
        });
    }

    /**
     * Adds one group value per notification in the collection's iteration order; an empty
     * collection still adds the group, with no values.
     */
    private void addNotificationsTitleTemplateGroup(final EmailMessageRequest.Builder builder,
            final Collection<NotificationInfo> notifications) {
        final PropertyGroup.PropertyGroupBuilder groupBuilder = PropertyGroup
                .newPropertyGroup(NOTIFICATIONS_TITLE_TEMPLATE_GROUP_KEY);

        for (final NotificationInfo notification : notifications) {
            addNotificationTitleToGroup(groupBuilder, notification);
        }

        builder.addPropertyGroup(groupBuilder);
    }

    /**
     * A plain title is added as literal text, while a hyperlinked title is added as a resource key
     * whose placeholders are filled from the notification's attributes.
     */
    private void addNotificationTitleToGroup(final PropertyGroup.PropertyGroupBuilder groupBuilder,
            final NotificationInfo notification) {

        final Text title = notification.getTitle();

        if (title instanceof PlainText) {
            groupBuilder.addValue(((PlainText) title).getText());
        } else if (title instanceof TextWithHyperLinks) {
            final String titleKey = ((TextWithHyperLinks) title).getTextResourceId();
            // The attribute map comes from the inherited helper and supplies the custom values for
            // the title's bundle entry.
            final Map<String, Object> attributes = prefixedNotificationAttributes(notification);

            groupBuilder.addResourceBundleKeyWithCustomValues(titleKey, attributes);
        } else {
            // Any other title type, including a null title (for which instanceof is false), ends
            // here and aborts building the whole request.
            throw new RuntimeException("Unknown type of notification title: " + title);
        }
    }

    /**
     * The URL is added as a literal value, not as a bundle key.
     */
    private void addHistoryLinkTemplateProperty(final EmailMessageRequest.Builder builder, final String url) {
        builder.addProperty(HISTORY_LINK_TEMPLATE_KEY, url);
    }

    private void addHistoryLinkTitleTemplateProperty(final EmailMessageRequest.Builder builder) {
        // Always resolves to the same bundle key, whatever the notification count.
        builder.addProperty(HISTORY_LINK_TITLE_TEMPLATE_KEY, new BundlePropertyResolver() {
            @Override
            public String resolve(final String templateProperty) {
                return "view_outstanding_notification_button_title";
            }
        });
    }

}
