/*
 * Describes one templated email to send: its subject, single recipient, template name and
 * properties, resource bundle names, sender and reply-to overrides, inline images, attachments and
 * brand. Requests are made only through the nested Builder, which gathers values in mutable fields
 * and hands them to the private constructor when build is called. The constructor builds the
 * property groups and checks required values. When no default bundle name has text, it also
 * rejects anything that needs a bundle. Absent optional strings become absent Optionals, so
 * readers test isPresent rather than null, and getResourceBundleName picks between the two bundle
 * names by brand.
 */
package com.avast.bc.emailclient.model;

import com.avast.bc.emailclient.impl.recipient.AdministratorRecipient;
import com.avast.bc.emailclient.impl.recipient.AvastIdUserRecipient;
import com.avast.bc.emailclient.impl.recipient.Recipient;
import com.avast.bc.emailclient.impl.recipient.SpecificRecipient;
import com.avast.bc.emailclient.impl.recipient.WholeCompanyGroupRecipient;
import com.avast.bc.emailclient.impl.sender.model.FileAttachment;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.springframework.util.StringUtils;

public class EmailMessageRequest {

    /**
     * Property names stored by the no-argument withTemplateProperty... builder methods; a request
     * carries one of these only when the matching method was called.
     */
    public static final String DEFAULT_USER_NAME_TEMPLATE_PROPERTY = "userName";
    public static final String DEFAULT_FULL_NAME_TEMPLATE_PROPERTY = "fullName";
    public static final String DEFAULT_FIRST_NAME_TEMPLATE_PROPERTY = "firstName";
    public static final String DEFAULT_LAST_NAME_TEMPLATE_PROPERTY = "lastName";

    private final Optional<String> defaultResourceBundleName;
    private final Optional<String> avgResourceBundleName;
    private final Subject subject;
    private final Recipient recipient;
    private final List<InlineImage> inlineImages;
    private final String templateName;
    /**
     * Template property names whose values come from the resource bundle; an absent resolver means
     * none was given for that name.
     */
    private final Map<String, Optional<BundlePropertyResolver>> resourceBundleProperties;
    /**
     * Template property names mapped to literal values supplied by the caller.
     */
    private final Map<String, Object> templateProperties;
    private final List<PropertyGroup> propertyGroups;
    /**
     * Each holds the template property name set through the matching withTemplateProperty...
     * builder method, and is absent when that method was not called.
     */
    private final Optional<String> userNameTemplateProperty;
    private final Optional<String> fullNameTemplateProperty;
    private final Optional<String> firstNameTemplateProperty;
    private final Optional<String> lastNameTemplateProperty;
    /**
     * Set from build(Brand) and never null through the builder; read by getResourceBundleName to
     * choose the bundle.
     */
    private final Brand brand;

    /**
     * Optional sender and reply-to overrides, each absent unless its builder method was called
     * with a non-null value.
     */
    private final Optional<String> from;
    private final Optional<String> fromText;
    private final Optional<String> replyTo;
    private final Optional<String> replyToText;

    /**
     * Never null: the constructor turns a null list into an empty one.
     */
    private final List<FileAttachment> fileAttachments;

    /**
     * Receives the builder's collections as they are, without copying, so the request and its
     * builder share the same lists and maps; the property groups are the exception, built here
     * from their builders.
     */
    private EmailMessageRequest(
            final Subject subject, final Recipient recipient,
            final List<InlineImage> inlineImages,
            final String templateName,
            final Map<String, Object> templateProperties,
            final String defaultResourceBundleName,
            final String avgResourceBundleName,
            final Map<String, Optional<BundlePropertyResolver>> resourceBundleProperties,
            final String userNameTemplateProperty,
            final String fullNameTemplateProperty,
            final String firstNameTemplateProperty,
            final String lastNameTemplateProperty,
            final List<PropertyGroup.PropertyGroupBuilder> propertyGroupsBuilders,
            final String from,
            final String fromText,
            final String replyTo,
            final String replyToText,
            final List<FileAttachment> fileAttachments,
            final Brand brand
    ) {

        // Subject, recipient and template name are required for every request; a builder that
        // never set them fails here, at build time rather than when the setters were called.
        ArgumentAssertion.mustNotBeNull(subject, "Subject");
        ArgumentAssertion.mustNotBeNull(recipient, "Recipient");
        ArgumentAssertion.mustNotBeNullOrEmpty(templateName, "Template");

        // Groups are built before the checks below because those checks read each group's resource
        // bundle keys; building also runs each group's own name check.
        List<PropertyGroup> propertyGroups = buildPropertyGroups(propertyGroupsBuilders);

        // hasText is false for null, empty and whitespace-only names, so all three count as no
        // bundle. Only the default name is consulted, so a request with just an AVG bundle still
        // goes through these checks. Example: no default bundle plus addProperty("title") fails
        // with "Resource bundle properties are defined but resource bundle is missing".
        if (!StringUtils.hasText(defaultResourceBundleName)) {
            validateResourceBundleProperties(resourceBundleProperties);
            validatePropertyGroups(propertyGroups);
            validateSubject(subject);
        }

        // A blank default name passes through as a present Optional, because fromNullable only
        // maps null to absent.
        this.defaultResourceBundleName = Optional.fromNullable(defaultResourceBundleName);
        this.avgResourceBundleName = Optional.fromNullable(avgResourceBundleName);
        this.subject = subject;
        this.inlineImages = inlineImages;
        this.templateName = templateName;
        this.templateProperties = templateProperties;
        this.resourceBundleProperties = resourceBundleProperties;
        this.recipient = recipient;
        this.propertyGroups = propertyGroups;
        this.userNameTemplateProperty = Optional.fromNullable(userNameTemplateProperty);
        this.fullNameTemplateProperty = Optional.fromNullable(fullNameTemplateProperty);
        this.firstNameTemplateProperty = Optional.fromNullable(firstNameTemplateProperty);
        this.lastNameTemplateProperty = Optional.fromNullable(lastNameTemplateProperty);
        this.from = Optional.fromNullable(from);
        this.fromText = Optional.fromNullable(fromText);
        this.replyTo = Optional.fromNullable(replyTo);
        this.replyToText = Optional.fromNullable(replyToText);
        this.fileAttachments = Optional.fromNullable(fileAttachments).or(Collections.emptyList());
        this.brand = brand;
    }

    /**
     * Builds each group in list order; an empty builder list yields an empty, mutable list. The
     * list itself must not be null, which the Builder ensures by starting from an empty list.
     */
    private List<PropertyGroup> buildPropertyGroups(List<PropertyGroup.PropertyGroupBuilder> propertyGroupsBuilder) {
        List<PropertyGroup> propertyGroups = Lists.newArrayList();
        for (PropertyGroup.PropertyGroupBuilder builder : propertyGroupsBuilder) {
            propertyGroups.add(builder.build());
        }
        return propertyGroups;
    }

    /**
     * Fails when the subject reports a key; this is the only subject check made when there is no
     * default bundle.
     */
    private void validateSubject(Subject subject) {
        if (subject.getKey().isPresent()) {
            throwResourceBundleException("Subject in resource bundle is defined");
        }
    }

    /**
     * A group with only literal values passes; one with even a single resource bundle key fails
     * the whole request.
     */
    private void validatePropertyGroups(List<PropertyGroup> propertyGroups) {
        if (propertyGroups.size() > 0) {
            for (PropertyGroup propertyGroup : propertyGroups) {
                if (propertyGroup.getResourceBundleKeys().size() > 0) {
                    throwResourceBundleException("PropertyGroup in resource bundle is defined");
                }
            }
        }
    }

    /**
     * Any entry, even one with an absent resolver, counts as a bundle property and fails.
     */
    private void validateResourceBundleProperties(Map<String, Optional<BundlePropertyResolver>> resourceBundleProperties) {
        if (resourceBundleProperties.size() > 0) {
            throwResourceBundleException("Resource bundle properties are defined");
        }
    }

    /**
     * Always throws; the message is the detail with " but resource bundle is missing" appended,
     * e.g. "Subject in resource bundle is defined but resource bundle is missing".
     */
    private void throwResourceBundleException(String detailMessage) {
        throw new IllegalArgumentException(String.format("%s but resource bundle is missing", detailMessage));
    }

    /**
     * Starts a fresh builder with empty collections and no brand; the brand is given only at
     * build.
     */
    public static Builder newInstance() {
        return new Builder();
    }

    public Subject getSubject() {
        return subject;
    }

    /**
     * Like the other collection getters, returns the stored instance, not a copy, so it is the
     * same object the builder filled.
     */
    public List<InlineImage> getInlineImages() {
        return inlineImages;
    }

    public String getTemplateName() {
        return templateName;
    }

    public Map<String, Object> getTemplateProperties() {
        return templateProperties;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public Optional<String> getDefaultResourceBundleName() { return defaultResourceBundleName; }

    public Optional<String> getAvgResourceBundleName() { return avgResourceBundleName; }

    /**
     * The bundle the texts of this request are read from: the AVG bundle for the AVG brand when
     * one is given, the default bundle otherwise.
     */
    public Optional<String> getResourceBundleName() {
        // Under AVAST the AVG bundle is ignored even if set; under AVG without an AVG bundle the
        // default is returned, and that may be absent too.
        if (brand == Brand.AVG && avgResourceBundleName.isPresent()) {
            return avgResourceBundleName;
        }
        return defaultResourceBundleName;
    }

    public Optional<String> getUserNameTemplateProperty() { return userNameTemplateProperty; }

    public Optional<String> getFullNameTemplateProperty() { return fullNameTemplateProperty; }

    public Optional<String> getFirstNameTemplateProperty() { return firstNameTemplateProperty; }

    public Optional<String> getLastNameTemplateProperty() { return lastNameTemplateProperty; }

    public Optional<String> getFromText() { return fromText; }

    public Optional<String> getReplyTo() { return replyTo; }

    public Optional<String> getReplyToText() { return replyToText; }

    public Optional<String> getFrom() { return from; }

    public Map<String, Optional<BundlePropertyResolver>> getResourceBundleProperties() {
        return resourceBundleProperties;
    }

    public List<PropertyGroup> getPropertyGroups() {
        return propertyGroups;
    }

    public List<FileAttachment> getFileAttachments() {
        return fileAttachments;
    }

    public Brand getBrand() {
        return brand;
    }

    /**
     * Collects request values; every with... and to... setter overwrites the previous value and
     * returns this for chaining, while add methods append to collections. The same builder can be
     * built several times, and those requests then share its collections.
     */
    public static class Builder {

        private String templateName;
        private String defaultResourceBundleName;
        private String avgResourceBundleName;
        private Subject subject;
        private Recipient recipient;
        /**
         * Collections start empty, so the request's lists and maps are never null when built
         * through this builder.
         */
        private List<InlineImage> inlineImages = Lists.newArrayList();
        private Map<String, Object> templateProperties = Maps.newHashMap();
        private Map<String, Optional<BundlePropertyResolver>> resourceBundleProperties = Maps.newHashMap();
        private List<PropertyGroup.PropertyGroupBuilder> propertyGroupBuilders = Lists.newArrayList();
        private String userNameTemplateProperty;
        private String fullNameTemplateProperty;
        private String firstNameTemplateProperty;
        private String lastNameTemplateProperty;
        private String from;
        private String fromText;
        private String replyTo;
        private String replyToText;
        private List<FileAttachment> fileAttachments = new ArrayList<>();

        private Builder() {
        }

        /**
         * This and withSubjectInResourceBundle both set the one subject field, so whichever is
         * called last wins.
         */
        public Builder withSubjectText(String subject) {
            this.subject = Subject.fromText(subject);
            return this;
        }

        public Builder withSubjectInResourceBundle(String key) {
            this.subject = Subject.fromResource(key);
            return this;
        }

        public Builder withTemplate(String templateName) {
            this.templateName = templateName;
            return this;
        }

        /**
         * The four to... methods share one recipient field; only the last call takes effect.
         */
        public Builder toWholeCompanyGroup(ByteString companyGroupId) {
            this.recipient = WholeCompanyGroupRecipient.newInstance(companyGroupId);
            return this;
        }

        public Builder toAdministrators(List<ByteString> ids) {
            this.recipient = AdministratorRecipient.newInstance(ids);
            return this;
        }

        public Builder toAvastIdUsers(List<String> avastIdUuids) {
            this.recipient = AvastIdUserRecipient.newInstance(avastIdUuids);
            return this;
        }

        /**
         * Carries a locale along with the addresses; the other recipient kinds take no locale
         * here.
         */
        public Builder toSpecificRecipients(List<String> emails, Locale locale) {
            this.recipient = SpecificRecipient.newInstanceWithLocale(emails, locale);
            return this;
        }

        public Builder withDefaultResourceBundleName(String defaultResourceBundleName) {
            this.defaultResourceBundleName = defaultResourceBundleName;
            return this;
        }

        /**
         * Only used when the request is built with Brand.AVG; see getResourceBundleName.
         */
        public Builder withAvgResourceBundleName(String avgResourceBundleName) {
            this.avgResourceBundleName = avgResourceBundleName;
            return this;
        }

        /**
         * One bundle for every brand: sets the default bundle.
         */
        public Builder withResourceBundleName(String resourceBundleName) {
            return withDefaultResourceBundleName(resourceBundleName);
        }

        public Builder withTemplatePropertyUsername(String userTemplatePropertyName) {
            this.userNameTemplateProperty = userTemplatePropertyName;
            return this;
        }

        /**
         * Each no-argument withTemplateProperty... method stores the matching
         * DEFAULT_..._TEMPLATE_PROPERTY constant instead of a caller-chosen name.
         */
        public Builder withTemplatePropertyUsername() {
            this.userNameTemplateProperty = DEFAULT_USER_NAME_TEMPLATE_PROPERTY;
            return this;
        }

        public Builder withTemplatePropertyFullName(String fullNameTemplatePropertyName) {
            this.fullNameTemplateProperty = fullNameTemplatePropertyName;
            return this;
        }

        public Builder withTemplatePropertyFullName() {
            this.fullNameTemplateProperty = DEFAULT_FULL_NAME_TEMPLATE_PROPERTY;
            return this;
        }

        public Builder withTemplatePropertyFirstName(String firstNameTemplatePropertyName) {
            this.firstNameTemplateProperty = firstNameTemplatePropertyName;
            return this;
        }

        public Builder withTemplatePropertyFirstName() {
            this.firstNameTemplateProperty = DEFAULT_FIRST_NAME_TEMPLATE_PROPERTY;
            return this;
        }

        public Builder withTemplatePropertyLastName(String lastNameTemplatePropertyName) {
            this.lastNameTemplateProperty = lastNameTemplatePropertyName;
            return this;
        }

        public Builder withTemplatePropertyLastName() {
            this.lastNameTemplateProperty = DEFAULT_LAST_NAME_TEMPLATE_PROPERTY;
            return this;
        }

        public Builder withFromText(String fromText) {
            this.fromText = fromText;
            return this;
        }

        public Builder withReplyTo(String replyTo) {
            this.replyTo = replyTo;
            return this;
        }

        public Builder withReplyToText(String replyToText) {
            this.replyToText = replyToText;
            return this;
        }

        public Builder withFrom(String from) {
            this.from = from;
            return this;
        }

        /**
         * Stores a literal value; a second call with the same name replaces the first, as
         * HashMap.put does.
         */
        public Builder addProperty(String templatePropertyName, Object templatePropertyValue) {
            this.templateProperties.put(templatePropertyName, templatePropertyValue);
            return this;
        }

        /**
         * Marks the name as read from the bundle with no resolver; it goes into a different map
         * from literal values, so the same name may appear in both.
         */
        public Builder addProperty(String templatePropertyName) {
            this.resourceBundleProperties.put(templatePropertyName, Optional.<BundlePropertyResolver>absent());
            return this;
        }

        public Builder addProperty(String templatePropertyName, BundlePropertyResolver bundlePropertyResolver) {
            // A null resolver becomes absent, so this then acts exactly like the one-argument
            // overload.
            this.resourceBundleProperties.put(templatePropertyName, Optional.fromNullable(bundlePropertyResolver));
            return this;
        }

        /**
         * Keeps the group builder, not a built group; it is built only in the request constructor,
         * so keys and values added to it before build are included.
         */
        public Builder addPropertyGroup(PropertyGroup.PropertyGroupBuilder propertyGroupBuilder) {
            propertyGroupBuilders.add(propertyGroupBuilder);
            return this;
        }

        /**
         * Images are appended in call order; the list does not check for a repeated id.
         */
        public Builder addInlineImage(String id, String location) {
            inlineImages.add(new InlineImage(id, location));
            return this;
        }

        /**
         * Appended in call order with no duplicate check.
         */
        public Builder addFileAttachment(FileAttachment fileAttachment) {
            fileAttachments.add(fileAttachment);
            return this;
        }

        /**
         * Only the brand is checked here; the remaining rules run in the constructor, and the
         * bundle checks there throw IllegalArgumentException.
         */
        public EmailMessageRequest build(Brand brand) {
            ArgumentAssertion.mustNotBeNull(brand, "Brand");
            return new EmailMessageRequest(subject, recipient, inlineImages, templateName, templateProperties,
                    defaultResourceBundleName, avgResourceBundleName, resourceBundleProperties,
                    userNameTemplateProperty, fullNameTemplateProperty, firstNameTemplateProperty,
                    lastNameTemplateProperty, propertyGroupBuilders, from, fromText,
                    replyTo, replyToText, fileAttachments, brand);
        }

        /**
         * For callers that do not know the company's brand: the request is sent under the
         * console's default brand, AVAST (sender address and alias of AVAST).
         */
        public EmailMessageRequest build() {
            return build(Brand.AVAST);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("templateName", templateName)
                    .add("defaultResourceBundleName", defaultResourceBundleName)
                    .add("avgResourceBundleName", avgResourceBundleName)
                    .add("subject", subject)
                    .add("recipient", recipient)
                    .add("inlineImages", inlineImages)
                    .add("templateProperties", templateProperties)
                    .add("resourceBundleProperties", resourceBundleProperties)
                    .add("propertyGroupBuilders", propertyGroupBuilders)
                    .add("userNameTemplateProperty", userNameTemplateProperty)
                    .add("fullNameTemplateProperty", fullNameTemplateProperty)
                    .add("firstNameTemplateProperty", firstNameTemplateProperty)
                    .add("lastNameTemplateProperty", lastNameTemplateProperty)
                    .add("from", from)
                    .add("fromText", fromText)
                    .add("replyTo", replyTo)
                    .add("replyToText", replyToText)
                    .toString();
        }
    }

    /**
     * Compares field by field; each Optional field is equal when both are absent or both hold
     * equal values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EmailMessageRequest that = (EmailMessageRequest) o;
        return Objects.equals(defaultResourceBundleName, that.defaultResourceBundleName) &&
                Objects.equals(avgResourceBundleName, that.avgResourceBundleName) &&
                Objects.equals(subject, that.subject) &&
                Objects.equals(recipient, that.recipient) &&
                Objects.equals(inlineImages, that.inlineImages) &&
                Objects.equals(templateName, that.templateName) &&
                Objects.equals(resourceBundleProperties, that.resourceBundleProperties) &&
                Objects.equals(templateProperties, that.templateProperties) &&
                Objects.equals(propertyGroups, that.propertyGroups) &&
                Objects.equals(userNameTemplateProperty, that.userNameTemplateProperty) &&
                Objects.equals(fullNameTemplateProperty, that.fullNameTemplateProperty) &&
                Objects.equals(firstNameTemplateProperty, that.firstNameTemplateProperty) &&
                Objects.equals(lastNameTemplateProperty, that.lastNameTemplateProperty) &&
                Objects.equals(from, that.from) &&
                Objects.equals(fromText, that.fromText) &&
                Objects.equals(replyTo, that.replyTo) &&
                Objects.equals(replyToText, that.replyToText) &&
                Objects.equals(fileAttachments, that.fileAttachments);
    }

    /**
     * Hashes the same fields that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(defaultResourceBundleName, avgResourceBundleName, subject,
                recipient,
                inlineImages,
                templateName,
                resourceBundleProperties,
                templateProperties,
                propertyGroups,
                userNameTemplateProperty,
                fullNameTemplateProperty,
                firstNameTemplateProperty,
                lastNameTemplateProperty,
                from,
                fromText,
                replyTo,
                replyToText,
                fileAttachments
        );
    }
}
