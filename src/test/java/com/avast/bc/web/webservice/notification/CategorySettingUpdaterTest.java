/*
 * Tests two paths of saving notification settings: CategorySettingUpdater writing a category back
 * through NotificationSettingsService, and NotificationSettingsWS answering a save request. The
 * service is a Mockito mock in both tests, so only the calls made on it and the returned values
 * are checked.
 */
package com.avast.bc.web.webservice.notification;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.avast.bc.notification.NotificationSettingsService;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.setting.category.AvastEmailRecipient;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationCategorySettingId;
import com.avast.bc.notification.model.setting.category.NotificationSetting;
import com.avast.bc.web.webservice.notification.NotificationSettingSerialization.CategorySettingBean;
import com.avast.bc.web.webservice.notification.NotificationSettingSerialization.NotificationSettingBean;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class CategorySettingUpdaterTest {

    /**
     * The category holds one recipient, an empty second list and one REBOOT_REQUIRED setting with
     * an empty e-mail frequency. The bean is built from that same object, so the update writes
     * back exactly what was read.
     */
    @Test
    void categorySavedBackAsTheSettingsWroteItIsSaved() throws Exception {
        ByteString companyId = ByteString.copyFromUtf8("company");
        NotificationSettingsService service = mock(NotificationSettingsService.class);
        NotificationCategorySetting network = new NotificationCategorySetting(new NotificationCategorySettingId(companyId, NotificationCategory.NETWORK),
                Collections.singletonList(new AvastEmailRecipient("admin-1")), Collections.emptyList(), Collections.singletonList(
                        NotificationSetting.forNotification(NotificationDefinitions.REBOOT_REQUIRED).emailFrequency(Optional.empty()).get()));
        // any() matches every id, so every category lookup yields the network setting above.
        when(service.getCategorySetting(any())).thenReturn(network);

        // a notification without an e-mail frequency is written with an empty one
        new CategorySettingUpdater(service).update(companyId,
                new NotificationSettingBean(Collections.singletonList(new CategorySettingBean(network)), null));

        // Mockito compares these arguments with equals, so the saved setting must equal the one
        // read.
        verify(service).saveCategorySetting(companyId, network);
        // The empty frequency has to survive the round trip rather than be replaced by a default.
        assertThat(network.setting(NotificationDefinitions.REBOOT_REQUIRED).emailFrequency()).isEmpty();
    }

    @Test
    void savingWithoutTheFullResultFlagAnswersNothing() {
        // Both parts of the bean are null, and the third argument to saveCategorySetting is null
        // too; the test expects a null answer for this input.
        NotificationSettingBean nothingToChange = new NotificationSettingBean(null, null);
        assertThat(new NotificationSettingsWS(mock(NotificationSettingsService.class))
                .saveCategorySetting(ByteString.copyFromUtf8("company"), nothingToChange, null)).isNull();
    }
}
