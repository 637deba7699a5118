/*
 * Shared helpers for notification email requests. They turn recipient objects into id lists and
 * copy a notification's attributes into a request builder as properties, with each key prefixed by
 * the notification's name.
 */
package com.avast.bc.notification.email.reporter;

import com.avast.bc.emailclient.model.EmailMessageRequest;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.setting.category.AvastEmailRecipient;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

abstract class AbstractNotificationEmailRequest {
    private static final String PROPERTY_KEY_PATTERN = "%s_%s";

    /**
     * Keeps the iteration order of the given collection. Duplicate recipients give duplicate ids.
     */
    final List<String> fromRecipient(Collection<AvastEmailRecipient> recipientIds) {
        return recipientIds.stream().map(AvastEmailRecipient::id).collect(Collectors.toList());
    }

    final void addNotificationAttributes(EmailMessageRequest.Builder builder, NotificationInfo notification) {
        prefixedNotificationAttributes(notification).entrySet().stream()
                .forEach(entry -> builder.addProperty(entry.getKey(), entry.getValue()));
    }

    /**
     * Builds a new map rather than changing the notification's attributes. Because every key gets
     * the same prefix, keys stay distinct. For example, a notification named N with attribute url
     * becomes the key N_url, so templates can tell apart attributes of different notifications
     * sent in one email.
     */
    final Map<String, Object> prefixedNotificationAttributes(NotificationInfo notification) {
        Map<String, Object> attributes = notification.getAttributes();
        Map<String, Object> prefixedAttributes = new HashMap<>();
        attributes.entrySet().stream().forEach(entry -> {
            String propertyKey = resolvePropertyKey(entry.getKey(), notification);
            prefixedAttributes.put(propertyKey, entry.getValue());
        });
        return prefixedAttributes;
    }

    private String resolvePropertyKey(String key, NotificationInfo notification) {
        return String.format(PROPERTY_KEY_PATTERN, notification.getName(), key);
    }
}
