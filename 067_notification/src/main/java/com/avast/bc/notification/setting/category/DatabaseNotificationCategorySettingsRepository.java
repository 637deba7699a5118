/*
 * Stores and loads notification category settings through the DAO, one category record per company
 * and category, with separate child records for user recipients and custom email addresses. A
 * category record keeps only two packed values: a bitmask of in-app definitions and a string of
 * per-definition email frequencies, both handled by NotificationDefinitionSerializer. On load,
 * those values are unpacked and each setting is rebuilt through the factory, which also fills
 * missing frequencies with defaults. Saving replaces the whole category: the old record and its
 * children are deleted first, then everything is inserted again.
 */
package com.avast.bc.notification.setting.category;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.setting.category.AvastEmailRecipient;
import com.avast.bc.notification.model.setting.category.CategorySettingFactory;
import com.avast.bc.notification.model.setting.category.CustomEmailRecipient;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationCategorySettingId;
import com.avast.bc.notification.model.setting.category.NotificationCategorySettingsRepository;
import com.avast.bc.notification.model.setting.category.NotificationEmailFrequency;
import com.avast.bc.notification.model.setting.category.NotificationSetting;
import com.avast.bc.notification.model.setting.category.visitor.NotificationSettingVisitors;
import com.avast.bc.notification.setting.category.dao.NotificationCategorySettingCustomEmailRecipientRecord;
import com.avast.bc.notification.setting.category.dao.NotificationCategorySettingEmailRecipientRecord;
import com.avast.bc.notification.setting.category.dao.NotificationCategorySettingRecord;
import com.avast.bc.notification.setting.category.dao.NotificationSettingsDao;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DatabaseNotificationCategorySettingsRepository implements NotificationCategorySettingsRepository {

    private final NotificationSettingsDao dao;
    private final CategorySettingFactory factory;

    @Inject
    public DatabaseNotificationCategorySettingsRepository(NotificationSettingsDao dao, CategorySettingFactory factory) {
        this.dao = dao;
        this.factory = factory;
    }

    /**
     * Returns only the categories stored for the company. Categories never saved are absent, not
     * defaulted.
     */
    @Override
    public Collection<NotificationCategorySetting> all(ByteString companyId) {
        Collection<NotificationCategorySettingRecord> categoryRecords = dao.getCategorySettings(companyId);
        return categoryRecords.stream().map(this::newCategorySetting).collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public int allCount(ByteString companyId) {
        return dao.getCategorySettingsCount(companyId);
    }

    /**
     * The record gives the company and category id. Recipients and custom addresses each need
     * another DAO query keyed by the record's id, so one loaded category costs three queries.
     */
    private NotificationCategorySetting newCategorySetting(NotificationCategorySettingRecord record) {
        Collection<AvastEmailRecipient> recipientIds = recipientIds(record);
        Collection<CustomEmailRecipient> customRecipients = customRecipients(record);
        NotificationCategory category = NotificationCategory.fromId(record.getNotificationCategory());
        Collection<NotificationSetting> settings = notificationSettings(record);
        NotificationCategorySettingId id = new NotificationCategorySettingId(record.getCompanyId(), category);
        return factory.setting(id, recipientIds, customRecipients, settings);
    }

    /**
     * Each stored user UUID becomes a recipient again. Order follows whatever the DAO returns.
     */
    private Collection<AvastEmailRecipient> recipientIds(NotificationCategorySettingRecord record) {
        Collection<NotificationCategorySettingEmailRecipientRecord> recipientRecords =
            dao.getCategoryEmailRecipientSettings(record.getId());

        return recipientRecords.stream()
            .map(NotificationCategorySettingEmailRecipientRecord::getUserUuid)
            .map(AvastEmailRecipient::new)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Rebuilds custom recipients from the stored plain email strings.
     */
    private Collection<CustomEmailRecipient> customRecipients(NotificationCategorySettingRecord record) {
        Collection<NotificationCategorySettingCustomEmailRecipientRecord> recipientRecords =
            dao.getCategoryCustomEmailRecipientSettings(record.getId());

        return recipientRecords.stream()
            .map(NotificationCategorySettingCustomEmailRecipientRecord::getEmail)
            .map(CustomEmailRecipient::new)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Walks the category's current definitions, not the stored data, so a definition added after
     * the record was saved still gets a setting. It is off in-app, because its bit is not set, and
     * has the default email frequency. MANY_DEVICES_AWAITING is skipped here just as in the
     * factory's defaults.
     */
    private Collection<NotificationSetting> notificationSettings(NotificationCategorySettingRecord record) {
        NotificationCategory category = NotificationCategory.fromId(record.getNotificationCategory());

        Collection<NotificationDefinition> inAppDefinitions =
            NotificationDefinitionSerializer.deserializeFromLong(record.getNotificationInApp());
        Map<NotificationDefinition, NotificationEmailFrequency> emailFrequencies = emailFrequencies(category, record);

        List<NotificationSetting> settings = new ArrayList<>();
        NotificationDefinitions.forCategory(category)
            .stream()
            .filter(definition -> definition != NotificationDefinitions.MANY_DEVICES_AWAITING)
            .forEach(definition -> {
                // With a stored mask of 5 (bits 0 and 2), only the definitions with index 0 and 2
                // are in-app.
                boolean isInApp = inAppDefinitions.contains(definition);
                // A null map value means no email frequency, so it becomes an empty Optional.
                Optional<NotificationEmailFrequency> emailFrequency =
                    Optional.ofNullable(emailFrequencies.get(definition));

                NotificationSetting setting = factory.notificationSetting(definition, isInApp, emailFrequency);
                settings.add(setting);
            });
        return settings;
    }

    /**
     * Resolves each of the category's definitions to a frequency or null. For a stored mask "-2",
     * index 0 maps to no frequency, because "-" was stored explicitly, and index 1 maps to
     * frequency index 2. A definition of this category with index 5 is not covered by that
     * two-character mask, so it takes the factory default. Definitions from other categories that
     * appear in the mask are ignored.
     */
    private Map<NotificationDefinition, NotificationEmailFrequency> emailFrequencies(
        NotificationCategory category, NotificationCategorySettingRecord record) {

        // A record with no stored frequency string is treated as never having chosen frequencies,
        // so every definition falls back to its default.
        if (record.getEmailFrequencies() == null) {
            return defaultEmailFrequencies(category);
        }

        Map<NotificationDefinition, Optional<NotificationEmailFrequency>> maybeFrequencies =
                NotificationDefinitionSerializer.deserializeEmailFrequencies(record.getEmailFrequencies());

        Map<NotificationDefinition, NotificationEmailFrequency> result = new HashMap<>();
        NotificationDefinitions.forCategory(category)
                .stream()
                .forEach(def -> {
                    Optional<NotificationEmailFrequency> maybeFrequency = maybeFrequencies.get(def);

                    NotificationEmailFrequency frequency;
                    // A missing key, as opposed to an empty Optional, means the mask is too short
                    // to cover this definition, so the default applies.
                    if (maybeFrequency == null) {
                        frequency = factory.defaultEmailFrequency(def).orElse(null);
                    } else if (maybeFrequency.isPresent()) {
                        frequency = maybeFrequency.get();
                    } else {
                        // An explicit "-" in the mask means email was turned off for this
                        // definition. The default must not replace it, or turning email off could
                        // never be saved.
                        frequency = null;
                    }

                    result.put(def, frequency);
                });

        return result;
    }

    /**
     * Unlike the method above, definitions without a default frequency are simply not put in the
     * map. The caller's lookup then returns null for them either way.
     */
    private Map<NotificationDefinition, NotificationEmailFrequency> defaultEmailFrequencies(NotificationCategory category) {
        Map<NotificationDefinition, NotificationEmailFrequency> result = new HashMap<>();
        NotificationDefinitions.forCategory(category)
                .stream()
                .forEach(def -> {
                    Optional<NotificationEmailFrequency> frequency = factory.defaultEmailFrequency(def);
                    if (frequency.isPresent()) {
                        result.put(def, frequency.get());
                    }
                });
        return result;
    }

    /**
     * Works as replace-all for one company and category. The existing record, if any, is found by
     * company and category id, and it and both kinds of recipient rows are deleted before new rows
     * are written. The parent must be inserted first, because the child rows reference the id
     * returned by that insert.
     */
    @Override
    public void save(ByteString companyId, NotificationCategorySetting setting) {
        int categoryId = setting.category().id();
        Optional<NotificationCategorySettingRecord> recordToBeDeleted = dao.getCategorySetting(
            companyId, categoryId
        );
        // Without this delete a second record for the same category would be added, and the
        // single-record lookup used by get and has would no longer be clear-cut.
        if (recordToBeDeleted.isPresent()) {
            dao.deleteCategorySetting(recordToBeDeleted.get().getId());
            dao.deleteCategorySettingEmailRecipients(recordToBeDeleted.get().getId());
            dao.deleteCategorySettingCustomEmailRecipients(recordToBeDeleted.get().getId());
        }

        NotificationCategorySettingRecord newRecord = newCategoryRecord(setting);
        // The saved record is used instead of newRecord because the recipient rows below need the
        // id that the insert produces.
        NotificationCategorySettingRecord savedRecord = dao.insertCategorySetting(companyId, newRecord);

        Collection<NotificationCategorySettingEmailRecipientRecord> recipientRecords = newRecipientRecords(
                savedRecord.getId(),
                setting
        );
        recipientRecords.forEach(dao::insertCategoryEmailRecipientSetting);

        Collection<NotificationCategorySettingCustomEmailRecipientRecord> customRecipientRecords = newCustomRecipientRecords(
                savedRecord.getId(),
                setting
        );
        customRecipientRecords.forEach(dao::insertCategoryCustomEmailRecipientSetting);
    }

    /**
     * Only the company, category, in-app bitmask and frequency string are stored. Readable and
     * editable flags are not saved, since loading recomputes them through the factory.
     */
    private NotificationCategorySettingRecord newCategoryRecord(NotificationCategorySetting setting) {
        NotificationCategorySettingRecord newRecord = new NotificationCategorySettingRecord();
        newRecord.setCompanyId(setting.companyId());
        newRecord.setNotificationCategory(setting.category().id());

        String emailFrequencyMask = NotificationDefinitionSerializer.serializeEmailFrequencies(setting.settings());
        newRecord.setEmailFrequencies(emailFrequencyMask);

        long inAppDefinitionsLong = NotificationDefinitionSerializer.serializeToLong(
            setting.get(NotificationSettingVisitors.inAppDefinitions()));
        newRecord.setNotificationInApp(inAppDefinitionsLong);

        return newRecord;
    }

    private Collection<NotificationCategorySettingEmailRecipientRecord> newRecipientRecords(
        ByteString categoryRecordId, NotificationCategorySetting setting) {

        return setting.avastRecipients().stream()
            .map(userId -> newRecipientRecord(categoryRecordId, userId.id()))
            .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Each recipient row gets a fresh random id, is marked valid and starts at version 1.
     */
    private NotificationCategorySettingEmailRecipientRecord newRecipientRecord(
        ByteString categoryRecordId, String userUuid) {

        NotificationCategorySettingEmailRecipientRecord newRecord = new NotificationCategorySettingEmailRecipientRecord();
        newRecord.setId(generateId());
        newRecord.setValid(true);
        newRecord.setVersion(1L);
        newRecord.setNotificationCategorySettingId(categoryRecordId);
        newRecord.setUserUuid(userUuid);
        return newRecord;
    }
    
    private Collection<NotificationCategorySettingCustomEmailRecipientRecord> newCustomRecipientRecords(
        ByteString categoryRecordId, NotificationCategorySetting setting) {
        
        return setting.customRecipients().stream()
            .map(CustomEmailRecipient::email)
            .map(email -> newCustomRecipientRecord(categoryRecordId, email))
            .collect(Collectors.toCollection(ArrayList::new));
    }
    
    private NotificationCategorySettingCustomEmailRecipientRecord newCustomRecipientRecord(
        ByteString categoryRecordId, String email) {

        NotificationCategorySettingCustomEmailRecipientRecord newRecord =
            new NotificationCategorySettingCustomEmailRecipientRecord();
        newRecord.setId(generateId());
        newRecord.setValid(true);
        newRecord.setVersion(1L);
        newRecord.setNotificationCategorySettingId(categoryRecordId);
        newRecord.setEmail(email);
        return newRecord;
    }

    /**
     * Random UUIDs converted to ByteString, so ids are created here rather than by the DAO.
     */
    private ByteString generateId() {
        return UUIDByteStringMapper.uuidToByteString(UUID.randomUUID());
    }

    /**
     * Unlike has, this treats a missing record as an error and throws NoSuchElementException
     * naming the company and category.
     */
    @Override
    public NotificationCategorySetting get(NotificationCategorySettingId id) {
        ByteString companyId = id.companyId();
        NotificationCategory category = id.category();
        Optional<NotificationCategorySettingRecord> maybeRecord = dao.getCategorySetting(companyId, category.id());
        if (!maybeRecord.isPresent()) {
            throw new NoSuchElementException(
                "There is no notification setting for company " + companyId + " and category: " + category);
        }
        return newCategorySetting(maybeRecord.get());
    }

    /**
     * Checks presence only, without loading recipients or building the setting.
     */
    @Override
    public boolean has(NotificationCategorySettingId id) {
        Optional<NotificationCategorySettingRecord> maybeRecord = dao.getCategorySetting(id.companyId(), id.category().id());
        return maybeRecord.isPresent();
    }

    /**
     * Clears every category of the company, together with the recipient and custom-address rows of
     * each.
     */
    @Override
    public void deleteAll(ByteString companyId) {
        Collection<NotificationCategorySettingRecord> settingRecords = dao.getCategorySettings(companyId);
        settingRecords.stream().forEach(setting -> {
            dao.deleteCategorySetting(setting.getId());
            dao.deleteCategorySettingEmailRecipients(setting.getId());
            dao.deleteCategorySettingCustomEmailRecipients(setting.getId());
        });
    }

}
