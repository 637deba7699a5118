/*
 * Implements the settings DAO with MyBatis: each method passes a named mapper statement and a
 * parameter map to the DAO inherited from PlainAbstractCrudDao. Statement names resolve within the
 * namespace from fetchNamespace, and parameter keys must match the placeholders in that mapper.
 * List queries turn a null result into an empty list, and the single-setting query turns a null
 * into an empty Optional. Saving a setting goes through the inherited create, while recipient rows
 * use dedicated insert statements.
 */
package com.avast.bc.notification.setting.category.dao;

import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class NotificationSettingsDaoImpl
        extends PlainAbstractCrudDao<NotificationCategorySettingRecord>
        implements NotificationSettingsDao {

    /**
     * These keys must match the parameter names used by the mapper statements.
     */
    private static final String COMPANY_ID_PARAM = "companyId";
    private static final String CATEGORY_PARAM = "categoryParam";
    private static final String CATEGORY_SETTING_PARAM = "categorySettingId";
    private static final String USER_UUID_PARAM = "userUuid";

    /**
     * Statement ids inside the NotificationSettingsMapper namespace.
     */
    private static final String SELECT_SETTING_BY_COMPANY = "selectForCompany";
    private static final String SELECT_SETTING_COUNT_BY_COMPANY = "selectCountForCompany";
    private static final String SELECT_CATEGORY_SETTING_BY_CATEGORY = "selectCategorySettingByCategory";
    private static final String SELECT_RECIPIENTS_BY_CATEGORY_SETTING = "selectRecipientsForCategorySetting";
    private static final String SELECT_CUSTOM_RECIPIENTS_BY_CATEGORY_SETTING = "selectCustomEmailRecipientsForCategorySetting";
    private static final String DELETE_CATEGORY_SETTING_CASCADING = "deleteCategorySetting";
    private static final String DELETE_CATEGORY_SETTING_EMAIL_RECIPIENTS = "deleteCategorySettingEmailRecipient";
    private static final String DELETE_CATEGORY_SETTING_CUSTOM_EMAIL_RECIPIENTS = "deleteCategoryCustomEmailRecipient";
    private static final String INSERT_RECIPIENT_SETTING = "insertRecipientSetting";
    private static final String INSERT_CUSTOM_RECIPIENT_SETTING = "insertCustomRecipientSetting";

    @Inject
    public NotificationSettingsDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
            TransactionClientImpl transactionClient) {
        super(NotificationCategorySettingRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    public Collection<NotificationCategorySettingRecord> getCategorySettings(ByteString companyId) {
        // A null result becomes an immutable empty list, so callers can iterate without a check.
        Collection<NotificationCategorySettingRecord> records = getMyBatisDao()
                .selectList(SELECT_SETTING_BY_COMPANY, ImmutableMap.of(COMPANY_ID_PARAM, companyId));
        if (records == null) {
            records = Collections.emptyList();
        }
        return records;
    }

    @Override
    public int getCategorySettingsCount(ByteString companyId) {
        // The count query's single result is unboxed to int on return.
        return getMyBatisDao()
                .selectOne(SELECT_SETTING_COUNT_BY_COMPANY, ImmutableMap.of(COMPANY_ID_PARAM, companyId));
    }

    @Override
    public Optional<NotificationCategorySettingRecord> getCategorySetting(ByteString companyId, int category) {
        NotificationCategorySettingRecord record = getMyBatisDao()
                .selectOne(SELECT_CATEGORY_SETTING_BY_CATEGORY,
                        ImmutableMap.of(COMPANY_ID_PARAM, companyId, CATEGORY_PARAM, category));
        // No matching row gives an empty Optional.
        return Optional.ofNullable(record);
    }

    @Override
    public Collection<NotificationCategorySettingEmailRecipientRecord> getCategoryEmailRecipientSettings(ByteString categorySettingId) {
        Collection<NotificationCategorySettingEmailRecipientRecord> recipients = getMyBatisDao()
                .selectList(SELECT_RECIPIENTS_BY_CATEGORY_SETTING, ImmutableMap.of(CATEGORY_SETTING_PARAM, categorySettingId));
        if (recipients == null) {
            return Collections.emptyList();
        }
        return recipients;
    }

    @Override
    public Collection<NotificationCategorySettingCustomEmailRecipientRecord> getCategoryCustomEmailRecipientSettings(ByteString categorySettingId) {
        Collection<NotificationCategorySettingCustomEmailRecipientRecord> recipients = getMyBatisDao()
                .selectList(SELECT_CUSTOM_RECIPIENTS_BY_CATEGORY_SETTING, ImmutableMap.of(CATEGORY_SETTING_PARAM, categorySettingId));
        if (recipients == null) {
            return Collections.emptyList();
        }
        return recipients;
    }

    @Override
    public void deleteCategorySetting(ByteString categorySettingId) {
        // All three deletes bind the setting id under the same categorySettingId key.
        getMyBatisDao().delete(DELETE_CATEGORY_SETTING_CASCADING, ImmutableMap.of(CATEGORY_SETTING_PARAM, categorySettingId));
    }

    @Override
    public void deleteCategorySettingEmailRecipients(ByteString categorySettingId) {
        getMyBatisDao().delete(DELETE_CATEGORY_SETTING_EMAIL_RECIPIENTS, ImmutableMap.of(CATEGORY_SETTING_PARAM, categorySettingId));
    }

    @Override
    public void deleteCategorySettingCustomEmailRecipients(ByteString categorySettingId) {
        getMyBatisDao().delete(DELETE_CATEGORY_SETTING_CUSTOM_EMAIL_RECIPIENTS, ImmutableMap.of(CATEGORY_SETTING_PARAM, categorySettingId));
    }

    @Override
    public NotificationCategorySettingRecord insertCategorySetting(ByteString companyId,
            NotificationCategorySettingRecord record) {
        // Goes through the inherited CRUD create, so companyId is not passed and the record's own
        // companyId is what gets stored.
        return create(record);
    }

    @Override
    public void insertCategoryEmailRecipientSetting(NotificationCategorySettingEmailRecipientRecord record) {
        // The record object itself is the statement parameter, so the mapper reads its properties
        // directly.
        getMyBatisDao().insert(INSERT_RECIPIENT_SETTING, record);
    }

    @Override
    public void insertCategoryCustomEmailRecipientSetting(NotificationCategorySettingCustomEmailRecipientRecord record) {
        getMyBatisDao().insert(INSERT_CUSTOM_RECIPIENT_SETTING, record);
    }

    /**
     * Prefix for every statement name used above; renaming the mapper requires changing this
     * string.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.NotificationSettingsMapper";
    }
}
