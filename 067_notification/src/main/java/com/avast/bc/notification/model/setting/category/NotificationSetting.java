/*
 * Holds the choices for one notification definition: whether it shows in the application, an
 * optional email frequency, and editable and readable flags. Instances are built only through the
 * nested Builder, starting either from forNotification(definition) or from modify() on an existing
 * setting. The caller chains setters and finishes with Builder.get(). Since modify() copies every
 * field into a new builder, a change produces a new instance and leaves the original as it was.
 * Equality compares all five fields.
 */
package com.avast.bc.notification.model.setting.category;

import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.setting.category.visitor.NotificationSettingsVisitor;
import com.avast.bc.util.assertion.StateAssertion;

import java.util.Optional;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;

/**
 * Setting for one notification
 * <p>
 * Instances of <code>NotificationSetting</code> are designed to be as a immutable, so all the operations that change
 * the state of the object actually creates a new copy of the object with applied changes.
 */
public final class NotificationSetting {

    private final boolean inApp;
    /**
     * An empty Optional means no email frequency is set. The field is never null once built,
     * because Builder.get rejects a null value.
     */
    private final Optional<NotificationEmailFrequency> emailFrequency;
    private final NotificationDefinition definition;
    private final boolean editable;
    private final boolean readable;

    /**
     * The definition is checked here and again in the Builder constructor, so a null definition
     * fails before any setter runs.
     */
    public static Builder forNotification(NotificationDefinition definition) {
        mustNotBeNull(definition, "Notification definition");
        return new Builder(definition);
    }

    /**
     * Copies the builder's values into final fields, so calling setters on the builder after get()
     * does not change instances already built.
     */
    private NotificationSetting(Builder builder) {
        this.inApp = builder.inApp;
        this.emailFrequency = builder.emailFrequency;
        this.definition = builder.definition;
        this.editable = builder.editable;
        this.readable = builder.readable;
    }

    public boolean isInApp() {
        return inApp;
    }

    public NotificationDefinition definition() {
        return definition;
    }

    public String name() {
        return definition.getName();
    }

    public Optional<NotificationEmailFrequency> emailFrequency() {
        return emailFrequency;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isReadable() {
        return readable;
    }

    public NotificationCategory category() {
        return definition.getCategory();
    }

    /**
     * Returns a builder seeded with all five current values. Changes made through it only affect
     * the setting that its get() creates.
     */
    public Builder modify() {
        return new Builder(this);
    }

    /**
     * Realizes the Visitor pattern, visits the Model by given visitor, and allows to extract information from it.
     * <p>
     * <b>Does not iterate over the whole model.</b>
     *
     * @param visitor visitor
     * @return composed result from the visitor over the notification setting model only
     */
    public <T> T get(NotificationSettingsVisitor<T> visitor) {
        // Visits only this setting, while NotificationCategorySetting.get visits the category and
        // then each of its settings. The result is whatever the visitor has accumulated so far.
        visitor.visit(this);
        return visitor.result();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }

        NotificationSetting that = (NotificationSetting) obj;

        if (!this.definition().equals(that.definition())) {
            return false;
        }

        if (this.isInApp() != that.isInApp()) {
            return false;
        }

        // Optional.equals compares the contained values, so two empty frequencies are equal, and
        // so are two that both hold DAILY.
        if (!this.emailFrequency.equals(that.emailFrequency)) {
            return false;
        }

        if (this.isEditable() != that.isEditable()) {
            return false;
        }

        if (this.isReadable() != that.isReadable()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Mixes the same five fields that equals compares. The definition contributes its index
        // rather than its hashCode.
        result = 37 * result + this.definition.getIndex();
        result = 37 * result + (this.editable ? 1 : 0);
        result = 37 * result + (this.readable ? 1 : 0);
        result = 37 * result + (this.inApp ? 1 : 0);
        result = 37 * result + this.emailFrequency.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("NotificationSetting[")
                .append(definition.getName()).append(",")
                .append("inApp=").append(isInApp()).append(",")
                .append("editable=").append(isEditable()).append(",")
                .append("readable=").append(this.readable).append(",")
                .append("emailFrequency=").append(this.emailFrequency).append("]")
                .toString();
    }

    /**
     * Build of mutable structure of {@link NotificationSetting}
     */
    public final static class Builder {

        NotificationDefinition definition;

        Optional<NotificationEmailFrequency> emailFrequency;
        boolean inApp;
        boolean editable;
        /**
         * A fresh builder has inApp and editable false and readable true. emailFrequency starts as
         * null and must be set before get().
         */
        boolean readable = true;

        /**
         * Copy constructor used by modify(). It needs no checks, because the existing setting
         * already passed Builder.get.
         */
        Builder(NotificationSetting existing) {
            this.definition = existing.definition;
            this.emailFrequency = existing.emailFrequency;
            this.inApp = existing.inApp;
            this.editable = existing.editable;
            this.readable = existing.readable;
        }

        Builder(NotificationDefinition definition) {
            mustNotBeNull(definition, "Notification Definition");
            this.definition = definition;
        }

        public Builder inApp() {
            this.inApp = true;
            return this;
        }

        public Builder notInApp() {
            this.inApp = false;
            return this;
        }

        public Builder setUpInApp(boolean isInApp) {
            this.inApp = isInApp;
            return this;
        }

        public Builder editable() {
            this.editable = true;
            return this;
        }

        public Builder notEditable() {
            this.editable = false;
            return this;
        }

        public Builder setUpEditable(boolean isEditable) {
            this.editable = isEditable;
            return this;
        }

        public Builder setUpReadable(boolean isReadable) {
            this.readable = isReadable;
            return this;
        }

        public Builder emailFrequency(NotificationEmailFrequency emailFrequency) {
            // Optional.of throws on null, so a null frequency fails here. To mean no email
            // frequency, pass Optional.empty() to the other overload.
            this.emailFrequency = Optional.of(emailFrequency);
            return this;
        }

        /**
         * A null argument is accepted at this point, but it makes get() fail afterwards.
         */
        public Builder emailFrequency(Optional<NotificationEmailFrequency> emailFrequency) {
            this.emailFrequency = emailFrequency;
            return this;
        }

        public NotificationSetting get() {
            // Rejects a builder on which neither emailFrequency overload was called. For example,
            // forNotification(d).inApp().get() fails, while
            // forNotification(d).emailFrequency(Optional.empty()).get() succeeds.
            StateAssertion.mustNotBeNull(this.emailFrequency, "Email frequency.");
            return new NotificationSetting(this);
        }
    }

}
