/*
 * Keeps notification category settings and their email and custom-email recipient records in three
 * in-memory hash maps instead of a database. Settings are grouped by company id, and recipient
 * records are grouped by the id of the setting they belong to. insertCategorySetting hands out
 * sequential ids from a shared counter, and the recipient maps are keyed by those ids. Deleting a
 * setting removes only the setting itself, so its recipient lists stay until
 * deleteCategorySettingEmailRecipients and deleteCategorySettingCustomEmailRecipients are called
 * for the same id.
 */
package com.avast.bc.notification.setting.category.dao;

import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.Persistable;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class InMemoryNotificationSettingDao
        implements NotificationSettingsDao {

    /**
     * Settings per company id; a company's list is created lazily on its first insert or lookup.
     */
    private final Map<ByteString, Collection<NotificationCategorySettingRecord>> categories = new HashMap<>();
    /**
     * User recipients per category setting id, meaning the id that newId put on the setting.
     */
    private final Map<ByteString, Collection<NotificationCategorySettingEmailRecipientRecord>> recipients = new HashMap<>();
    /**
     * Custom email recipients per category setting id, grouped the same way as recipients.
     */
    private final Map<ByteString, Collection<NotificationCategorySettingCustomEmailRecipientRecord>> customRecipients = new HashMap<>();
    /**
     * Only newId changes this counter, and clear leaves it alone, so ids keep rising across
     * clears.
     */
    private long idCounter;

    /**
     * Empties all three maps but not idCounter: after ids "1" and "2" and a clear, the next
     * inserted setting still gets "3".
     */
    public void clear() {
        categories.clear();
        recipients.clear();
        customRecipients.clear();
    }

    @Override
    public Collection<NotificationCategorySettingRecord> getCategorySettings(ByteString companyId) {
        // An unknown company yields an immutable empty list; a known one yields a fresh ArrayList,
        // so callers can't change the stored list through it.
        Collection<NotificationCategorySettingRecord> result = categories.get(companyId);
        if (result == null) {
            return Collections.emptyList();
        } else {
            return new ArrayList<>(result);
        }
    }

    @Override
    public Optional<NotificationCategorySettingRecord> getCategorySetting(ByteString companyId, int category) {
        // A lookup for an unknown company also stores an empty list for it, so the map can grow
        // through reads alone.
        Collection<NotificationCategorySettingRecord> records = categories.get(companyId);
        if (records == null) {
            records = new ArrayList<>();
            categories.put(companyId, records);
        }

        // insertCategorySetting doesn't reject a second setting with the same category, so with
        // duplicates this returns the one inserted first.
        return records.stream()
                .filter(rec -> rec.getNotificationCategory() == category)
                .findFirst();
    }

    @Override
    public int getCategorySettingsCount(ByteString company) {
        // Counts through getCategorySettings, which copies the list just to take its size.
        return getCategorySettings(company).size();
    }

    @Override
    public Collection<NotificationCategorySettingEmailRecipientRecord> getCategoryEmailRecipientSettings(ByteString categorySettingId) {
        // getOrDefault hands back the stored collection itself, not a copy, so a caller adding to
        // it changes the stored recipients; a missing key gives an immutable empty list.
        return recipients.getOrDefault(categorySettingId, Collections.emptyList());
    }

    @Override
    public Collection<NotificationCategorySettingCustomEmailRecipientRecord> getCategoryCustomEmailRecipientSettings(ByteString categorySettingId) {
        return customRecipients.getOrDefault(categorySettingId, Collections.emptyList());
    }

    @Override
    public void deleteCategorySetting(ByteString categorySettingId) {
        // Scans every company because only the setting id is known; break exits the inner loop
        // only, so the last match found wins.
        NotificationCategorySettingRecord recordToDelete = null;
        for (Map.Entry<ByteString, Collection<NotificationCategorySettingRecord>> entry : categories.entrySet()) {
            for (NotificationCategorySettingRecord record : entry.getValue()) {
                if (record.getId().equals(categorySettingId)) {
                    recordToDelete = record;
                    break;
                }
            }
        }

        // An unknown id is ignored rather than reported.
        if (recordToDelete == null) {
            return;
        }

        // The list is found by the record's own companyId, so that field must equal the key the
        // record was inserted under, or get returns null here.
        categories.get(recordToDelete.getCompanyId()).remove(recordToDelete);
    }

    @Override
    public void deleteCategorySettingEmailRecipients(ByteString categorySettingId) {
        // Drops the whole recipient list for the setting in one step; an absent key is a no-op.
        recipients.remove(categorySettingId);
    }

    @Override
    public void deleteCategorySettingCustomEmailRecipients(ByteString categorySettingId) {
        customRecipients.remove(categorySettingId);
    }

    @Override
    public NotificationCategorySettingRecord insertCategorySetting(ByteString companyId,
            NotificationCategorySettingRecord record) {
        Collection<NotificationCategorySettingRecord> records = categories.get(companyId);
        if (records == null) {
            records = new ArrayList<>();
            categories.put(companyId, records);
        }

        // The caller's object is stored as is and then given its id, so the returned record, the
        // caller's reference and the stored entry are the same object.
        records.add(record);
        record.setId(newId());
        return record;
    }

    /**
     * Increments before formatting, so the first id is the UTF-8 bytes of "1", then "2", and so
     * on.
     */
    private ByteString newId() {
        idCounter++;
        String idAsString = "" + idCounter;
        return ByteString.copyFromUtf8(idAsString);
    }

    @Override
    public void insertCategoryEmailRecipientSetting(
            NotificationCategorySettingEmailRecipientRecord record) {
        // The list is keyed by the record's category setting id, which must already be set before
        // the insert.
        Collection<NotificationCategorySettingEmailRecipientRecord> records = recipients.get(record.getNotificationCategorySettingId());
        if (records == null) {
            records = new ArrayList<>();
            recipients.put(record.getNotificationCategorySettingId(), records);
        }
        recipients.get(record.getNotificationCategorySettingId()).add(record);
    }

    @Override
    public void insertCategoryCustomEmailRecipientSetting(NotificationCategorySettingCustomEmailRecipientRecord record) {
        // Same lazy grouping as the email recipients, done in one computeIfAbsent call.
        Collection<NotificationCategorySettingCustomEmailRecipientRecord> records = customRecipients.computeIfAbsent(record.getNotificationCategorySettingId(), key -> new ArrayList<>());
        records.add(record);
    }

    @Override
    public NotificationCategorySettingRecord get(ByteString id) throws DataStorageException {
        return null;
    }

    @Override
    public NotificationCategorySettingRecord get(ByteString id, boolean includeInvalid) throws DataStorageException {
        return null;
    }

    @Override
    public NotificationCategorySettingRecord getCheckExists(ByteString id) throws DataStorageException {
        return null;
    }

    public <F extends Persistable> List<NotificationCategorySettingRecord> getByForeignKey(ByteString foreignId,
            Class<F> foreignClass) throws DataStorageException {
        return null;
    }

    @Override
    public NotificationCategorySettingRecord create(NotificationCategorySettingRecord obj, boolean eraseId)
            throws DataStorageException {
        return null;
    }

    @Override
    public NotificationCategorySettingRecord create(NotificationCategorySettingRecord obj) throws DataStorageException {
        return null;
    }

    public List<NotificationCategorySettingRecord> batchCreate(List<NotificationCategorySettingRecord> objects)
            throws DataStorageException {
        return null;
    }

    @Override
    public NotificationCategorySettingRecord update(NotificationCategorySettingRecord obj)
            throws DataStorageException {
        return null;
    }

    public List<NotificationCategorySettingRecord> batchUpdate(List<NotificationCategorySettingRecord> objects)
            throws DataStorageException {
        return null;
    }

    @Override
    public NotificationCategorySettingRecord update(NotificationCategorySettingRecord obj, boolean isVersioned)
            throws DataStorageException {
        return null;
    }

    public List<NotificationCategorySettingRecord> batchUpdate(List<NotificationCategorySettingRecord> objects,
            boolean isVersioned) throws DataStorageException {
        return null;
    }

    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId,
            Class<F> foreignClass) throws DataStorageException {

    }

    public void delete(ByteString id, long version) throws DataStorageException {

    }

    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {

    }

    @Override
    public void delete(NotificationCategorySettingRecord obj) throws DataStorageException {

    }

    public void batchDelete(List<NotificationCategorySettingRecord> objects) throws DataStorageException {

    }

    public void delete(ByteString id) throws DataStorageException {

    }

    public void batchDelete(List<NotificationCategorySettingRecord> objects, boolean isVersioned)
            throws DataStorageException {

    }

    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass)
            throws DataStorageException {

    }

    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass)
            throws DataStorageException {

    }

    public Class<NotificationCategorySettingRecord> getPersistableClass() {
        return null;
    }
}
