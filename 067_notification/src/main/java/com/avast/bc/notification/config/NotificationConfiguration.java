/*
 * Wires the notification module's Spring beans. A recipient provider is backed by the injected
 * user service, and a settings privilege is fixed to the billing-restricting implementation. The
 * default settings service is wrapped in a billing-model-aware decorator that is registered under
 * its own bean name. The event bus is injected through a setter, but none of the bean methods
 * shown here read it.
 */
package com.avast.bc.notification.config;

import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.notification.NotificationSettingsService;
import com.avast.bc.notification.setting.BillingModelAwareNotificationSettingServiceDecorator;
import com.avast.bc.notification.setting.category.privilege.CannotEditBillingNotificationSettingsPrivilege;
import com.avast.bc.notification.setting.category.privilege.NotificationSettingsPrivilege;
import com.avast.bc.notification.setting.category.recipient.RecipientProvider;
import com.avast.bc.notification.setting.category.recipient.RecipientProviderUserServiceAdapter;
import com.avast.bc.user.UserService;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class NotificationConfiguration {

	private EventBus eventBus;
	private UserService userService;

	/**
	 * The fields are filled by setter injection, so the bean methods rely on Spring having called
	 * these setters before it invokes them.
	 */
	@Inject
	public void setEventBus( EventBus eventBus ) {
		this.eventBus = eventBus;
	}

	@Inject
	public void setUserService( UserService userService ) {
		this.userService = userService;
	}


	@Bean
	public RecipientProvider recipientProvider() {
		return new RecipientProviderUserServiceAdapter( userService );
	}

	@Bean
	public NotificationSettingsPrivilege settingsPrivilege() {
		return new CannotEditBillingNotificationSettingsPrivilege();
	}

	/**
	 * Both this bean and the wrapped one implement NotificationSettingsService, so injection
	 * points have to pick one by name; for example, DatabaseNotificationRepository asks for
	 * DEFAULT_BEAN_NAME and therefore gets the undecorated service.
	 */
	@Bean( name = NotificationSettingsService.BILLING_AWARE_BEAN_NAME )
	public NotificationSettingsService billingAwareNotificationSettingsService(
			@Named( NotificationSettingsService.DEFAULT_BEAN_NAME ) NotificationSettingsService rawService,
			BillingSetupService billingService ) {
		return new BillingModelAwareNotificationSettingServiceDecorator( rawService, billingService );
	}
}
