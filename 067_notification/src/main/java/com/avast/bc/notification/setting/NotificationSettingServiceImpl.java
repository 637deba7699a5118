/*
 * Reads and writes each company's notification category settings through a repository, seeding
 * default settings on read whenever the stored count is not the expected number of categories.
 * Every read path (whole settings, settings with metadata, all categories, one category) first
 * runs that seeding check, so a new company gets defaults on first access. Saves are validated
 * against the factory's lightweight metadata before they reach the repository.
 */
package com.avast.bc.notification.setting;

import com.avast.bc.notification.NotificationSettingsService;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.setting.NotificationSettings;
import com.avast.bc.notification.model.setting.NotificationSettingsWithMetadata;
import com.avast.bc.notification.model.setting.category.CategorySettingFactory;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationCategorySettingId;
import com.avast.bc.notification.model.setting.category.NotificationCategorySettingsRepository;
import com.avast.bc.notification.model.setting.category.validation.NotificationCategorySettingValidationException;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Primary;

@Primary
@Named("NotificationSettingsServiceImpl")
public class NotificationSettingServiceImpl implements NotificationSettingsService {

    private final CategorySettingFactory factory;

    private final NotificationCategorySettingsRepository repository;

    @Inject
    public NotificationSettingServiceImpl(CategorySettingFactory factory,
                                          NotificationCategorySettingsRepository repository) {
        this.factory = factory;
        this.repository = repository;
    }

    @Override
    public NotificationSettingsWithMetadata getSettingsWithMetadata(ByteString companyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");

        // Goes through getSettings so defaults are seeded; the full metadata is built by the
        // factory in a separate call.
        NotificationSettings settings = getSettings(companyId);

        return new NotificationSettingsWithMetadata(settings, factory.fullMetadata(companyId));
    }

    @Override
    public NotificationSettings getSettings(ByteString companyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");

        // Goes through getCategorySettings so the seeding check runs first.
        Collection<NotificationCategorySetting> allCategories = getCategorySettings(companyId);

        return new NotificationSettings(companyId, allCategories);
    }

    @Override
    public void saveCategorySetting(ByteString companyId, NotificationCategorySetting categorySetting) throws NotificationCategorySettingValidationException {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");
        ArgumentAssertion.mustNotBeNull(categorySetting, "Notification category setting");

        // Validation runs before the save, so an invalid setting throws
        // NotificationCategorySettingValidationException and nothing is written.
        categorySetting.validate(factory.lighweightMetadata(companyId));

        repository.save(companyId, categorySetting);
    }

    @Override
    public Collection<NotificationCategorySetting> getCategorySettings(ByteString companyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");

        // Must come before repository.all, or a new company would read an empty collection instead
        // of its defaults.
        initializeSettingIfMissing(companyId);

        return repository.all(companyId);
    }

    private void initializeSettingIfMissing(ByteString companyId) {
        int settingsCount = repository.allCount(companyId);

        // Any count other than the expected one triggers seeding, not only zero: with one stored
        // category out of several expected, the whole default set is saved again, with whatever
        // effect repository.save has on the categories already stored.
        if (settingsCount != NotificationDefinitions.NON_EMPTY_NOTIFICATION_CATEGORY_COUNT) {
            saveDefaultCategories(companyId);
        }
    }

    private void saveDefaultCategories(ByteString companyId) {
        Collection<NotificationCategorySetting> categories = factory.defaultSettings(companyId);

        // Defaults are saved one at a time and, unlike saveCategorySetting, are not validated
        // first.
        categories.forEach(setting -> repository.save(companyId, setting));
    }

    @Override
    public NotificationCategorySetting getCategorySetting(NotificationCategorySettingId id) {
        ArgumentAssertion.mustNotBeNull(id, "Notification category setting id");

        // The same seeding check as the bulk reads, so a single lookup for a new company also
        // finds a stored setting.
        initializeSettingIfMissing(id.companyId());

        return repository.get(id);
    }

    @Override
    public void deleteSettings(ByteString companyId) {
        // Goes straight to the repository, with no argument check and no seeding.
        repository.deleteAll(companyId);
    }

}
