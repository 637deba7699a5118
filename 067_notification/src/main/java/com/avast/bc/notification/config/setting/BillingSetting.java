/*
 * Holds the day thresholds for billing notifications, bound by Spring Boot from properties under
 * the notification prefix, with defaults of 3, 1, 7, 1 and 7 days. Public getters and setters let
 * the binder overwrite each default. mustInsertTrialExpirationNotificationEvent compares a trial's
 * whole remaining days against the premium or secure line thresholds through private accessors.
 * The subscription and up-front values are only exposed to callers.
 */
package com.avast.bc.notification.config.setting;

import com.avast.bc.billing.trial.model.Trial;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties( prefix = "notification" )
public class BillingSetting {

	/**
	 * Setters run during property binding, so a configured value replaces this default and an
	 * absent property leaves it unchanged; no range check is done, so zero or negative values are
	 * accepted.
	 */
	private int notificationSubscriptionExpiresInDaysBeforeExpiration = 3;

	private int notificationPremiumTrialExpiresInDaysPrimary = 1;

	private int notificationPremiumTrialExpiresInDaysSecondary = 7;

	private int notificationSecureLineTrialExpiresInDays = 1;

	private int notificationUpFrontTrialExpirationDaysBefore = 7;


	public BillingSetting() {
	}

	public int getNotificationSubscriptionExpiresInDaysBeforeExpiration() {
		return notificationSubscriptionExpiresInDaysBeforeExpiration;
	}

	public void setNotificationSubscriptionExpiresInDaysBeforeExpiration( int notificationSubscriptionExpiresInDaysBeforeExpiration ) {
		this.notificationSubscriptionExpiresInDaysBeforeExpiration = notificationSubscriptionExpiresInDaysBeforeExpiration;
	}

	public int getNotificationPremiumTrialExpiresInDaysPrimary() {
		return notificationPremiumTrialExpiresInDaysPrimary;
	}

	public void setNotificationPremiumTrialExpiresInDaysPrimary( int notificationPremiumTrialExpiresInDaysPrimary ) {
		this.notificationPremiumTrialExpiresInDaysPrimary = notificationPremiumTrialExpiresInDaysPrimary;
	}

	public int getNotificationPremiumTrialExpiresInDaysSecondary() {
		return notificationPremiumTrialExpiresInDaysSecondary;
	}

	public void setNotificationPremiumTrialExpiresInDaysSecondary( int notificationPremiumTrialExpiresInDaysSecondary ) {
		this.notificationPremiumTrialExpiresInDaysSecondary = notificationPremiumTrialExpiresInDaysSecondary;
	}

	public int getNotificationSecureLineTrialExpiresInDays() {
		return notificationSecureLineTrialExpiresInDays;
	}

	public void setNotificationSecureLineTrialExpiresInDays( int notificationSecureLineTrialExpiresInDays ) {
		this.notificationSecureLineTrialExpiresInDays = notificationSecureLineTrialExpiresInDays;
	}

	/**
	 * Returns the same field as getNotificationSubscriptionExpiresInDaysBeforeExpiration, without
	 * the bean-property prefix.
	 */
	public int subscriptionExpiresInDaysBeforeExpiration() {
		return notificationSubscriptionExpiresInDaysBeforeExpiration;
	}

	private int premiumTrialExpiresInDaysPrimary() {
		return notificationPremiumTrialExpiresInDaysPrimary;
	}

	private int premiumTrialExpiresInDaysSecondary() {
		return notificationPremiumTrialExpiresInDaysSecondary;
	}

	private int secureLineTrialExpiresInDays() {
		return notificationSecureLineTrialExpiresInDays;
	}

	/**
	 * @param trial The trial to check
	 * @return If the trial is in the days when expiring shall be raised.
	 */
	public boolean mustInsertTrialExpirationNotificationEvent( Trial trial ) {
		// Matching uses exact equality on whole days, so a notification is due only on the days
		// that hit a threshold. With the defaults, a premium trial with 7 or 1 days left returns
		// true, and one with 5 days left does not match either premium threshold. Product codes
		// without a case here skip the switch and return false.
		switch ( trial.getProductCode() ) {
			case PREMIUM:
				// check against the primary number of days left when trial expires
				if ( trial.remainingWholeDays() == premiumTrialExpiresInDaysPrimary() )
					return true;

				// check against the secondary number of days left when trial expires
				if ( trial.remainingWholeDays() == premiumTrialExpiresInDaysSecondary() )
					return true;

			case SECURELINE:
				// check against the number of days left when trial expires
				if ( trial.remainingWholeDays() == secureLineTrialExpiresInDays() )
					return true;
		}
		return false;
	}

	public int getNotificationUpFrontTrialExpirationDaysBefore() {
		return notificationUpFrontTrialExpirationDaysBefore;
	}

	public void setNotificationUpFrontTrialExpirationDaysBefore( int notificationUpFrontTrialExpirationDaysBefore ) {
		this.notificationUpFrontTrialExpirationDaysBefore = notificationUpFrontTrialExpirationDaysBefore;
	}
}
