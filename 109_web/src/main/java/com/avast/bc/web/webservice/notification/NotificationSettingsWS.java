/*
 * Exposes JSON-RPC operations for reading and saving a company's notification settings, each
 * guarded by a READ or UPDATE permission on the company id. getSettings turns the service's
 * settings with metadata into a NotificationSettingBean. saveCategorySetting hands the request to
 * a new CategorySettingUpdater built on the same service and can then re-read the settings.
 */
package com.avast.bc.web.webservice.notification;

import com.avast.bc.company.model.Company;
import com.avast.bc.notification.NotificationSettingsService;
import com.avast.bc.notification.core.repository.dao.NotificationEventRecord;
import com.avast.bc.notification.model.setting.NotificationSettingsWithMetadata;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.notification.NotificationSettingSerialization.NotificationSettingBean;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(NotificationEventRecord.class)
public class NotificationSettingsWS {

    private final NotificationSettingsService service;

    /**
     * The qualifier picks the bean named BillingModelAwareNotificationSettingServiceDecorator, so
     * reads, saves and the re-read all go through that bean.
     */
    @Inject
    public NotificationSettingsWS(@Qualifier("BillingModelAwareNotificationSettingServiceDecorator") NotificationSettingsService service) {
        this.service = service;
    }

    @ServiceOperation
    public NotificationSettingBean getSettings(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {
        NotificationSettingsWithMetadata settings = service.getSettingsWithMetadata(companyId);

        return new NotificationSettingBean(settings);
    }

    @ServiceOperation
    public NotificationSettingBean saveCategorySetting(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
                                                       NotificationSettingBean setting,
                                                       Boolean returnFullResult) {
        new CategorySettingUpdater(service).update(companyId, setting);

        // A null or false returnFullResult makes the call return null. Only Boolean.TRUE makes it
        // re-read and return the settings as stored after the update.
        return settingsIfNeeded(companyId, Boolean.TRUE.equals(returnFullResult));
    }

    /**
     * Calls getSettings directly, so the re-read happens in the same call, after every category in
     * the request has been saved.
     */
    private NotificationSettingBean settingsIfNeeded(ByteString companyId, boolean returnFullSetting) {
        return returnFullSetting ? getSettings(companyId) : null;
    }
}
