/*
 * Defines the JSON shapes used by the notification settings web services and the conversions from
 * domain objects into them. Each bean has two constructors: a domain constructor used when
 * answering a read, and a @JsonCreator constructor used when Jackson parses a request.
 * NotificationSettingBean holds a MetadataBean and a list of CategorySettingBean, each of which
 * holds SettingBean entries; MetadataBean holds RecipientBean entries. On input, optional fields
 * stay null rather than becoming empty collections, which lets CategorySettingUpdater tell an
 * absent field from an empty one.
 */
package com.avast.bc.web.webservice.notification;

import com.avast.bc.notification.model.setting.NotificationSettingsMetadata;
import com.avast.bc.notification.model.setting.NotificationSettingsWithMetadata;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationEmailFrequency;
import com.avast.bc.notification.model.setting.category.NotificationSetting;
import com.avast.business.platform.user.model.User;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * DTO and POJO beans for NotificationSettingSerialization
 */
public final class NotificationSettingSerialization {

    /**
     * Throwing, rather than only being private, also stops instantiation through reflection.
     */
    private NotificationSettingSerialization() {
        throw new RuntimeException("Cannot create a new instance of NotificationSettingSerialization.");
    }

    public static final class NotificationSettingBean {

      private final MetadataBean metadata;
      private final List<CategorySettingBean> categories;

      public NotificationSettingBean(NotificationSettingsWithMetadata settings) {
        this.metadata = new MetadataBean(settings.metadata());
        this.categories = settings.categories().stream()
            .map(CategorySettingBean::new)
            .collect(Collectors.toCollection(ArrayList::new));
      }

      /**
       * Jackson rejects input that lacks "categories". "metadata" may be absent and then stays
       * null; CategorySettingUpdater reads only the categories.
       */
      @JsonCreator
      public NotificationSettingBean(@JsonProperty(value = "categories", required = true) List<CategorySettingBean> categories,
                                     @JsonProperty(value = "metadata", required = false) MetadataBean metadata) {
        this.metadata = metadata;
        this.categories = categories;
      }

      @JsonProperty(value = "categories", required = true)
      public Collection<CategorySettingBean> getCategories() {
        return categories;
      }

      /**
       * Typed as Object, so Jackson serializes whatever metadata bean is held, including null
       * after deserialization.
       */
      @JsonProperty(value = "metadata", required = true)
      public Object getMetadata() {
        return metadata;
      }
    }

    public static final class CategorySettingBean {

        private String category;
        private Collection<String> recipients;
        private Collection<String> customRecipients;
        private List<SettingBean> settings;

        /**
         * Regular recipient ids are copied into a HashSet, so their order in the output is not
         * defined. Settings are sorted by name, so the response lists them in a stable order.
         */
        public CategorySettingBean(NotificationCategorySetting category) {
          this.category = category.category().name();
          this.recipients = new HashSet<>(category.avastRecipientsIds());
          // Stored as the domain object returns it, without the copy made for recipients.
          this.customRecipients = category.customRecipientsEmails();
          this.settings = category.settings().stream()
              .map(SettingBean::new)
              .collect(Collectors.toCollection(ArrayList::new));

          Collections.sort(settings, SettingBean.BY_NAME_COMPARATOR);
        }

        /**
         * Absent optional fields stay null instead of becoming empty lists. CategorySettingUpdater
         * treats null as leave unchanged, while it does apply an empty customRecipients list.
         */
        @JsonCreator
        public CategorySettingBean(@JsonProperty(value = "category", required = true) String category,
                                   @JsonProperty(value = "recipients", required = false) Collection<String> recipients,
                                   @JsonProperty(value = "customRecipients", required = false) Collection<String> customRecipients,
                                   @JsonProperty(value = "settings", required = false) Collection<SettingBean> settings) {
            this.category = category;
            this.recipients = recipients != null ? new ArrayList<>(recipients) : null;
            this.customRecipients = customRecipients != null ? new ArrayList<>(customRecipients) : null;
            this.settings = settings != null ? new ArrayList<>(settings) : null;
        }

        @JsonProperty(value = "category", required = true)
        public String getCategory() {
            return category;
        }

        @JsonProperty(value = "recipients", required = true)
        public Collection<String> getRecipients() {
            return recipients;
        }

        @JsonProperty(value = "settings", required = true)
        public Collection<SettingBean> getSettings() {
            return settings;
        }

        @JsonProperty(value = "customRecipients", required = true)
        public Collection<String> getCustomRecipients() {
            return customRecipients;
        }
    }

    public static final class SettingBean {
      /**
       * Compares names with String.compareTo, so ordering is case-sensitive: "Zeta" sorts before
       * "alpha". A null name throws NullPointerException during the sort in CategorySettingBean.
       */
      static final Comparator<SettingBean> BY_NAME_COMPARATOR = (a, b) -> a.name.compareTo(b.name);
      private Boolean inApp;
      private Boolean editable;
      private String name;

      private String emailFrequency;

      public SettingBean(NotificationSetting setting) {
        this.inApp = setting.isInApp();
        this.editable = setting.isEditable();
        this.name = setting.name();
        // An absent frequency becomes "" rather than null. CategorySettingUpdater skips empty
        // strings, so a read result sent back unchanged keeps the stored frequency.
        this.emailFrequency = setting.emailFrequency().isPresent() ? setting.emailFrequency().get().name() : "";
      }

      /**
       * The JSON keys are all lowercase ("inapp", "emailfrequency"), unlike the Java names, and
       * only "name" must be present.
       */
      @JsonCreator
      public SettingBean(@JsonProperty(value = "inapp", required = false) Boolean inApp,
                         @JsonProperty(value = "emailfrequency", required = false) String emailFrequency,
                         @JsonProperty(value = "editable", required = false) Boolean editable,
                         @JsonProperty(value = "name", required = true) String name) {
        this.inApp = inApp;
        this.editable = editable;
        this.name = name;
        this.emailFrequency = emailFrequency;
      }

      @JsonProperty(value = "inapp", required = true)
      public Boolean isInApp() {
        return inApp;
      }

      @JsonProperty(value="editable", required = true)
      public Boolean isEditable() {
        return editable;
      }

      @JsonProperty(value = "name", required = true)
      public String getName() {
        return name;
      }

      /**
       * Unlike the other getters, this property is marked optional.
       */
      @JsonProperty(value = "emailfrequency", required = false)
      public String getEmailFrequency() {
        return emailFrequency;
      }
    }

    public static final class MetadataBean {

      private final Collection<RecipientBean> recipients;
      private final Map<String, Collection<NotificationEmailFrequency>> emailFrequencies;

      /**
       * Only recipients are read from JSON, so emailFrequencies is always null in a bean built
       * this way.
       */
      @JsonCreator
      public MetadataBean(@JsonProperty(value = "recipients", required = true) Collection<RecipientBean> recipients) {
        this.recipients = recipients;
        emailFrequencies = null;
      }

      public MetadataBean(NotificationSettingsMetadata metadata) {
        recipients = metadata.recipients().stream().map(RecipientBean::new).collect(Collectors.toCollection(ArrayList::new));

        Map<String, Collection<NotificationEmailFrequency>> f = new HashMap<>();
        // Keys the map by definition name. If two definitions report the same name, the later put
        // replaces the earlier frequencies.
        metadata.forEachNotificationEmailFrequency((definition, frequencies) -> {
          f.put(definition.getName(), frequencies);
        });
        emailFrequencies = f;
      }

      @JsonProperty(value = "recipients", required = true)
      public Object getRecipients() {
        return recipients;
      }

      @JsonProperty(value = "emailfrequencies", required = true)
      public Map<String, Collection<NotificationEmailFrequency>> getEmailFrequencies() {
        return emailFrequencies;
      }
    }

    /**
     * Lists one user as a possible recipient in the settings metadata, with id, first name and
     * last name.
     */
    public static final class RecipientBean {

      private final String id;
      private final String firstname;
      private final String lastname;

      @JsonCreator
      public RecipientBean(@JsonProperty(value = "id", required = true) String id,
                           @JsonProperty(value = "firstname", required = true) String firstname,
                           @JsonProperty(value = "lastname", required = true) String lastName) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastName;
      }

      /**
       * Takes the id from the user's external id and the last name from the surname.
       */
      public RecipientBean(User user) {
        id = user.getExternalId();
        firstname = user.getFirstName();
        lastname = user.getSurname();
      }

      /**
       * Serialized as "firstname" despite the getter's name.
       */
      @JsonProperty(value = "firstname", required = true)
      public String getName() {
        return firstname;
      }

      @JsonProperty(value = "lastname", required = true)
      public String getLastname() {
        return lastname;
      }

      @JsonProperty(value = "id", required = true)
      public String getId() {
        return id;
      }
    }
}
