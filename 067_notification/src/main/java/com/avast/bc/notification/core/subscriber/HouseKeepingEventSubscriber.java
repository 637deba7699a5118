/*
 * Deletes a company's old notifications of every type whenever a housekeeping event arrives for
 * that company. The age limit comes from the module setting.
 */
package com.avast.bc.notification.core.subscriber;

import static com.avast.bc.notification.model.query.NotificationAge.daysBackFromNow;
import static com.avast.bc.notification.model.query.NotificationQuery.notifications;

import com.avast.bc.common.event.HouseKeepEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.company.model.Company;
import com.avast.bc.notification.config.setting.ModuleSetting;
import com.avast.bc.notification.model.NotificationRepository;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Used for cleaning up notification events from DB that are old / not relevant anymore.
 */
@Named
public class HouseKeepingEventSubscriber {

	private final NotificationRepository repository;

	private final EventBus eventBus;

	private final ModuleSetting moduleSetting;

	@Inject
	public HouseKeepingEventSubscriber(NotificationRepository repository,
	                                   EventBus eventBus,
	                                   ModuleSetting moduleSetting) {
		this.repository = repository;
		this.eventBus = eventBus;
		this.moduleSetting = moduleSetting;
	}

	@PostConstruct
	public void init() {
		// Registered directly rather than through CompanyEventHandlerGuard, so cleanup also runs
		// for companies that are missing or disabled.
		eventBus.subscribe(this);
	}

	@Subscribe
	@AllowConcurrentEvents
	public void handle(HouseKeepEvent event) {
		// Only the company id is read from the event; it selects whose notifications are pruned.
		cleanUpExpiredNotifications(event.companyId());
	}

	private void cleanUpExpiredNotifications(ByteString companyId) {
		Company.checkCompanyId(companyId);

		// For example, a setting of 30 deletes every notification of this company that is older
		// than 30 days back from now, and newer ones are kept.
		int days = moduleSetting.getNotificationExpirationInDays();
		repository.delete(notifications().forCompany(companyId)
				.ofAllTypes()
				.olderThan(daysBackFromNow(days)));
	}
}
