/*
 * Builds an email request for a single notification as it happens, addressed either to a user by
 * id or to a custom address in the company locale. Both public entry points prepare a
 * recipient-specific builder and pass it, with the company and notification, to one shared private
 * method. That method sets the template, bundle and fixed subject. It adds the severity, static
 * labels, notification attributes, company name, title and a link to the notification history.
 */
package com.avast.bc.notification.email.reporter;

import com.avast.bc.company.model.Company;
import com.avast.bc.emailclient.model.BundlePropertyResolver;
import com.avast.bc.emailclient.model.EmailMessageRequest;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.setting.category.AvastEmailRecipient;
import com.avast.bc.notification.model.setting.category.CustomEmailRecipient;
import com.avast.bc.notification.model.text.PlainText;
import com.avast.bc.notification.model.text.Text;
import com.avast.bc.notification.model.text.TextWithHyperLinks;

import java.util.Arrays;

final class RuntimeNotificationEmailRequestFactory extends AbstractNotificationEmailRequest {


    private static final String RESOURCE_BUNDLE_NAME = "i18n.notifications";

    private static final String TEMPLATE = "runtime_notification";
    /**
     * Bundle keys for the fixed texts of the message; the subject key is set as the subject and
     * the other three are added as properties under their own names.
     */
    private static final String RUNTIME_NOTIFICATION_EMAIL_HEAD = "runtime_notification_mail_head";
    private static final String RUNTIME_NOTIFICATION_EMAIL_SUBJECT = "runtime_notification_mail_subject";
    private static final String RUNTIME_NOTIFICATION_SEVERITY = "runtime_notification_mail_severity";
    private static final String RUNTIME_NOTIFICATION_BUTTON_TITLE = "runtime_notification_mail_button_title";

    private static final String COMPANY_NAME_TEMPLATE_KEY = "companyName";
    private static final String NOTIFICATION_TITLE_TEMPLATE_KEY = "notificationTitle";
    private static final String NOTIFICATION_SEVERITY_TEMPLATE_KEY = "notificationSeverity";
    private static final String DETAIL_LINK_TEMPLATE_KEY = "detailLink";

    /**
     * The same history URL serves as the detail link of every notification, whatever notification
     * is sent.
     */
    private final String notificationHistoryUrl;

    RuntimeNotificationEmailRequestFactory(final String notificationHistoryUrl) {
        this.notificationHistoryUrl = notificationHistoryUrl;
    }


    /**
     * The company is needed here even though the recipient is addressed by id, because its name
     * goes into the message body.
     */
    EmailMessageRequest newRequest(final Company company,
            final AvastEmailRecipient recipient,
            final NotificationInfo notification) {

        final EmailMessageRequest.Builder builder = EmailMessageRequest
                .newInstance()
                .toAvastIdUsers(Arrays.asList(recipient.id()));

        return newRequest(company, builder, notification);
    }

    EmailMessageRequest newRequest(final Company company,
            final CustomEmailRecipient recipient,
            final NotificationInfo notification) {

        // A custom recipient is a bare email address, so the company locale decides the language
        // of the message.
        final EmailMessageRequest.Builder builder = EmailMessageRequest
                .newInstance()
                .toSpecificRecipients(Arrays.asList(recipient.email()), company.locale());

        return newRequest(company, builder, notification);
    }


    private EmailMessageRequest newRequest(final Company company,
            final EmailMessageRequest.Builder builder,
            final NotificationInfo notification) {

        // The recipient must already be on the builder; the steps below only add template data,
        // and build runs last.
        builder.withTemplate(TEMPLATE)
                .withResourceBundleName(RESOURCE_BUNDLE_NAME)
                .withSubjectInResourceBundle(RUNTIME_NOTIFICATION_EMAIL_SUBJECT);

        addNotificationSeverity(builder, notification);

        // static values
        builder.addProperty(RUNTIME_NOTIFICATION_EMAIL_HEAD)
                .addProperty(RUNTIME_NOTIFICATION_BUTTON_TITLE)
                .addProperty(RUNTIME_NOTIFICATION_SEVERITY);

        // Uses the inherited helper to put the notification's own attributes on the request.
        addNotificationAttributes(builder, notification);
        addCompanyName(builder, company);
        addNotificationTitle(builder, notification);
        addDetailLink(builder, notificationHistoryUrl);

        return builder.build();
    }


    /**
     * Points to the general history URL, not to a page for this particular notification.
     */
    private void addDetailLink(final EmailMessageRequest.Builder builder, final String url) {
        builder.addProperty(DETAIL_LINK_TEMPLATE_KEY, url);
    }

    private void addCompanyName(final EmailMessageRequest.Builder builder, final Company company) {
        builder.addProperty(COMPANY_NAME_TEMPLATE_KEY, company.getName());
    }

    /**
     * A plain title goes in as literal text; a hyperlinked title goes in as a resolver that
     * returns its resource id, so the template text comes from the bundle.
     */
    private void addNotificationTitle(final EmailMessageRequest.Builder builder, final NotificationInfo notification) {
        final Text title = notification.getTitle();

        if (title instanceof PlainText) {
            final PlainText plainTitle = (PlainText) notification.getTitle();
            builder.addProperty(NOTIFICATION_TITLE_TEMPLATE_KEY, plainTitle.getText());
        } else if (title instanceof TextWithHyperLinks) {
            final TextWithHyperLinks hyperlinkedTitle = (TextWithHyperLinks) title;
            builder.addProperty(NOTIFICATION_TITLE_TEMPLATE_KEY, new BundlePropertyResolver() {
                @Override
                public String resolve(final String templateProperty) {
                    return hyperlinkedTitle.getTextResourceId();
                }
            });
        } else {
            // Reached for any other title type and for a null title, which makes the whole request
            // fail.
            throw new RuntimeException("Unknown type of notification title: " + title);
        }
    }

    /**
     * The notification's severity is read each time resolve runs, and the resource id it gives is
     * used as a bundle key.
     */
    private void addNotificationSeverity(final EmailMessageRequest.Builder builder, final NotificationInfo notification) {
        builder.addProperty(NOTIFICATION_SEVERITY_TEMPLATE_KEY, new BundlePropertyResolver() {
            @Override
            public String resolve(final String templateProperty) {
                return notification.getSeverity().getResourceId();
            }
        });
    }

}
