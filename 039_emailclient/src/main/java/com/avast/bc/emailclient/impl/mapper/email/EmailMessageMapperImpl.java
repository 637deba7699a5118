/*
 * Builds one outgoing EmailMessage for each recipient entry from a single shared request. For each
 * entry, newEmailMessage first fills the sender fields and the sanitized name and template
 * properties. It then derives the subject from those properties and copies the template, brand and
 * attachments. Next it resolves resource bundle texts into the same property map, adds the
 * property group lists, and finally passes the message to EmailMessagePostProcessor. The request
 * is only read here. Missing bundle configuration surfaces as an IllegalArgumentException thrown
 * out of map().
 */
package com.avast.bc.emailclient.impl.mapper.email;

import com.avast.bc.common.util.HtmlSanitizerUtil;
import com.avast.bc.common.util.Internationalization;
import com.avast.bc.common.util.TextCompiler;
import com.avast.bc.common.util.UserNameUtil;
import com.avast.bc.emailclient.impl.sender.model.EmailMessage;
import com.avast.bc.emailclient.model.BundlePropertyResolver;
import com.avast.bc.emailclient.model.EmailMessageRequest;
import com.avast.bc.emailclient.model.PropertyGroup;
import com.avast.bc.emailclient.model.ResourceBundleKey;
import com.avast.bc.emailclient.model.SimpleBundlePropertyResolver;
import com.avast.bc.emailclient.model.Subject;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Locale;
import java.util.Map;

final class EmailMessageMapperImpl implements EmailMessageMapper {

    /**
     * Recipient entries resolved before construction; each entry yields exactly one message, in
     * list order.
     */
    private final List<LocaleEmail> localeEmails;
    /**
     * Shared by every message built; it is only read here.
     */
    private final EmailMessageRequest emailMessageRequest;

    public EmailMessageMapperImpl(List<LocaleEmail> localeEmails, EmailMessageRequest emailMessageRequest){
        this.emailMessageRequest = emailMessageRequest;
        this.localeEmails = localeEmails;
    }

    @Override
    public List<EmailMessage> map() {
        // An empty localeEmails list gives an empty result, and an exception from any entry aborts
        // the whole list.
        List<EmailMessage> emailMessages = Lists.newArrayList();
        for (LocaleEmail localEmail : localeEmails){
            emailMessages.add(newEmailMessage(localEmail));
        }
        return emailMessages;
    }

    /**
     * The order of steps matters: the subject is compiled against the properties present at that
     * point (the automatic and template ones), so bundle-resolved texts and property groups added
     * later cannot appear in the subject.
     */
    private EmailMessage newEmailMessage(LocaleEmail localeEmail) {
        EmailMessage emailMessage = new EmailMessage();
        // Name properties go in before the template map, so a template property with the same key
        // is written after them.
        addAutomaticProperties(emailMessage, localeEmail);
        // The sanitized copy is skipped when the request has no template properties.
        if(emailMessageRequest.getTemplateProperties().size()>0) {
            emailMessage.putMessageProperties(htmlSanitizeProperties(emailMessageRequest.getTemplateProperties()));
        }
        emailMessage.addRecipientTo(localeEmail.getEmail());
        emailMessage.setSubject(subjectValue(localeEmail.getLocale(), emailMessage.getMessageProperties()));
        emailMessage.setLocale(localeEmail.getLocale());
        emailMessage.setTemplateName(emailMessageRequest.getTemplateName());
        emailMessage.setBrand(emailMessageRequest.getBrand());
        emailMessage.addFileAttachments(emailMessageRequest.getFileAttachments());
        emailMessage.addInlineImages(emailMessageRequest.getInlineImages());
        // Resolved texts are written into the map returned by getMessageProperties, next to the
        // properties set above.
        retrieveResourceBundleProperties(localeEmail.getLocale(), emailMessage.getMessageProperties());
        for (PropertyGroup propertyGroup : emailMessageRequest.getPropertyGroups()){
            List<Object> propertyGroupList = propertyGroupToList(propertyGroup, localeEmail.getLocale());
            emailMessage.putMessageProperties(propertyGroup.getGroupName(), propertyGroupList);
        }
        // Runs last so that the common subject property sees the subject set above.
        EmailMessagePostProcessor.applyCommonSettings(emailMessage, localeEmail.getLocale());
        return emailMessage;
    }

    /**
     * Returns a new map in which String values pass through HtmlSanitizerUtil and every other
     * value, such as a number or a collection, is copied unchanged, so only top-level strings are
     * sanitized. Example: {name:"<b>x", count:3} gives a map holding the sanitized name and the
     * same 3.
     */
    private Map<String, Object> htmlSanitizeProperties(Map<String, Object> properties){
        Map<String, Object> sanitizedProperties = Maps.newHashMap();
        for(String key : properties.keySet()){
            Object value = properties.get(key);
            if(value instanceof  String) {
                sanitizedProperties.put(key, htmlSanitizeStringObject(value));
            } else {
                sanitizedProperties.put(key, value);
            }
        }
        return sanitizedProperties;
    }

    /**
     * Non-String values, including null, come back unchanged.
     */
    private Object htmlSanitizeStringObject(Object value){
        if(value instanceof String){
            return HtmlSanitizerUtil.sanitize((String) value);
        }
        return value;
    }

    /**
     * Each name template property key is optional; when it is set, it receives the recipient's
     * email, first name, last name or combined name, HTML-sanitized. Sender and reply-to fields
     * are copied as given, without sanitizing.
     */
    private void addAutomaticProperties(EmailMessage emailMessage, LocaleEmail localeEmail){
        if(emailMessageRequest.getUserNameTemplateProperty().isPresent()) {
            emailMessage.putMessageProperties(emailMessageRequest.getUserNameTemplateProperty().get(),
                    HtmlSanitizerUtil.sanitize(localeEmail.getEmail()));
        }
        if(emailMessageRequest.getFirstNameTemplateProperty().isPresent()){
            emailMessage.putMessageProperties(emailMessageRequest.getFirstNameTemplateProperty().get(),
                    HtmlSanitizerUtil.sanitize(localeEmail.getFirstName()));
        }
        if(emailMessageRequest.getLastNameTemplateProperty().isPresent()){
            emailMessage.putMessageProperties(emailMessageRequest.getLastNameTemplateProperty().get(),
                    HtmlSanitizerUtil.sanitize(localeEmail.getLastName()));
        }
        if(emailMessageRequest.getFullNameTemplateProperty().isPresent()){
            emailMessage.putMessageProperties(emailMessageRequest.getFullNameTemplateProperty().get(),
                    HtmlSanitizerUtil.sanitize(fullName(localeEmail)));
        }

        if(emailMessageRequest.getFrom().isPresent()){
            emailMessage.setFrom(emailMessageRequest.getFrom().get());
        }
        if(emailMessageRequest.getFromText().isPresent()){
            emailMessage.setFromText(emailMessageRequest.getFromText().get());
        }
        if(emailMessageRequest.getReplyTo().isPresent()){
            emailMessage.setReplyTo(emailMessageRequest.getReplyTo().get());
        }
        if(emailMessageRequest.getReplyToText().isPresent()){
            emailMessage.setReplyToText(emailMessageRequest.getReplyToText().get());
        }
    }

    /**
     * Builds the list stored under the group name: the group's own values come first (strings
     * sanitized), then one localized text per resource bundle key, in key order. Example: values
     * ["a"] and keys k1, k2 give three entries: "a", the text of k1, then the text of k2.
     */
    private List<Object> propertyGroupToList(PropertyGroup propertyGroup, Locale locale) {
        List<Object> values = Lists.newArrayList();

        for(Object value : propertyGroup.getValues()){
            values.add(htmlSanitizeStringObject(value));
        }

        if(propertyGroup.getResourceBundleKeys().size() == 0) {
            return values;
        }
        // A group that has keys while the request has no bundle name fails the whole message.
        if(propertyGroup.getResourceBundleKeys().size()>0 && !emailMessageRequest.getResourceBundleName().isPresent()) {
            throw new IllegalArgumentException("PropertyGroup requires ResourceBundle, but ResourceBundleName is not present.");
        }
        ClassLoader classLoader = this.getClass().getClassLoader();
        String resourceBundleName = emailMessageRequest.getResourceBundleName().get();
        for (ResourceBundleKey resourceBundleKey : propertyGroup.getResourceBundleKeys()) {
            String key = resourceBundleKey.getKey();
            String resourceBundleValue = Internationalization.getLocalizedString(resourceBundleName, key, locale, classLoader);
            // Placeholders come from the key's custom values when it has any. Otherwise they come
            // only from the sanitized request template properties, not from the automatic name
            // properties or other message properties.
            if(resourceBundleKey.getCustomResourceBundleValues().size() > 0 )
                resourceBundleValue = TextCompiler.compile(resourceBundleValue, resourceBundleKey.getCustomResourceBundleValues());
            else
                resourceBundleValue = TextCompiler.compile(resourceBundleValue, htmlSanitizeProperties(emailMessageRequest.getTemplateProperties()));
            values.add(resourceBundleValue);
        }
        return values;
    }

    /**
     * Does nothing without a bundle name. For each template property, the resolver maps its name
     * to a bundle key, and the localized text is compiled against the current message properties.
     * The result is stored back under the template property name, so a text may use properties
     * stored by earlier iterations, whose order follows the request's map.
     */
    private void retrieveResourceBundleProperties(Locale locale, Map<String, Object> messageProperties){
        if(!emailMessageRequest.getResourceBundleName().isPresent()){
            return;
        }
        ClassLoader classLoader = this.getClass().getClassLoader();
        String resourceBundleName = emailMessageRequest.getResourceBundleName().get();
        Map<String, Optional<BundlePropertyResolver>> resourceBundleProperties = emailMessageRequest.getResourceBundleProperties();
        for(String templateProperty : resourceBundleProperties.keySet()){
            BundlePropertyResolver bundlePropertyResolver = getBundlePropertyResolver(resourceBundleProperties.get(templateProperty));
            String resourceBundleProperty = bundlePropertyResolver.resolve(templateProperty);
            String resourceBundleText = Internationalization.getLocalizedString(resourceBundleName, resourceBundleProperty, locale, classLoader);
            String resolvedText = TextCompiler.compile(resourceBundleText, messageProperties);
            messageProperties.put(templateProperty, resolvedText);
        }
    }

    /**
     * An absent resolver falls back to a new SimpleBundlePropertyResolver.
     */
    private BundlePropertyResolver getBundlePropertyResolver(Optional<BundlePropertyResolver> bundlePropertyResolverOptional) {
        BundlePropertyResolver bundlePropertyResolver;
        if(bundlePropertyResolverOptional.isPresent()){
            bundlePropertyResolver = bundlePropertyResolverOptional.get();
        } else {
            bundlePropertyResolver = new SimpleBundlePropertyResolver();
        }
        return bundlePropertyResolver;
    }

    /**
     * A literal subject text wins and is returned as is, neither compiled nor sanitized. Otherwise
     * both a subject key and a bundle name are required, and a missing one raises
     * IllegalArgumentException; the localized text is then compiled with the given properties.
     */
    private String subjectValue(Locale locale, Map<String, Object> messageProperties) {
        Subject subject = emailMessageRequest.getSubject();
        if(subject.getText().isPresent()) {
            return subject.getText().get();
        }
        if(!subject.getKey().isPresent()){
            throw new IllegalArgumentException("Internationalization of subject is required, but ResourceBundle key is not present.");
        }
        if(!emailMessageRequest.getResourceBundleName().isPresent()){
            throw new IllegalArgumentException("Internationalization of subject is required, but ResourceBundleName is not present.");
        }
        String resourceBundleName = emailMessageRequest.getResourceBundleName().get();
        String subjectKey = subject.getKey().get();
        ClassLoader classLoader = this.getClass().getClassLoader();
        String subjectString = Internationalization.getLocalizedString(resourceBundleName, subjectKey, locale, classLoader);
        return TextCompiler.compile(subjectString, messageProperties);
    }

    /**
     * Combines the first name, last name and email through UserNameUtil.
     */
    private String fullName(LocaleEmail localeEmail){
        return UserNameUtil.fullName(localeEmail.getFirstName(), localeEmail.getLastName(), localeEmail.getEmail());
    }
}
