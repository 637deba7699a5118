/*
 * Turns domain events into calls on the Intercom action publisher, using handlers that this
 * instance registers on the event bus at startup. User and sign-up events are forwarded directly
 * as long as the company still exists and is enabled. Station, trial, license, profile and billing
 * events, as well as the housekeeping hook, all go through publishCompanyAttributesChanged. That
 * method publishes a lightweight CompanyAttributesChanged event, deduplicated per thread by
 * correlation ID. Its async handler then reloads the company and pushes freshly built dynamic
 * attributes, so the expensive work happens off the publishing thread.
 */
package com.avast.bc.intercom;

import com.avast.bc.billing.entitlement.event.LicenseExpirationIsComingEvent;
import com.avast.bc.billing.entitlement.event.LicenseKeyAssociatedEvent;
import com.avast.bc.billing.setup.event.BillingAdministrationChangedEvent;
import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.trial.event.TrialExpiredEvent;
import com.avast.bc.billing.trial.event.TrialFinishedEvent;
import com.avast.bc.billing.trial.event.TrialStartedEvent;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.company.model.CompanyType;
import com.avast.bc.company.profile.event.CompanyProfileUpdated;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.housekeep.HouseKeepTask;
import com.avast.bc.intercom.connector.IntercomActionPublisher;
import com.avast.bc.intercom.model.CompanyDynamicAttributes;
import com.avast.bc.intercom.model.CompanySignUpAttributes;
import com.avast.bc.intercom.model.IntercomCompany;
import com.avast.bc.intercom.model.IntercomUser;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.product.catalog.ProductInfo;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.product.model.StationProductChange;
import com.avast.bc.service.signup.event.CompanySignUpEvent;
import com.avast.bc.service.signup.model.CompanyImport;
import com.avast.bc.service.signup.model.CompanyImportType;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.station.StationService;
import com.avast.bc.station.event.StationRegisteredEvent;
import com.avast.bc.station.event.StationStatusChangedEvent;
import com.avast.bc.station.event.StationsApprovedEvent;
import com.avast.bc.station.model.Station;
import com.avast.bc.user.event.UserAddedEvent;
import com.avast.bc.user.event.UserBeingRemovedEvent;
import com.avast.bc.user.event.UserUpdatedEvent;
import com.avast.business.branding.Brand;
import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.bc.common.model.db.UserType;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Locale;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * Turns domain events into Intercom actions. It also runs as a housekeeping task so that each
 * company's attributes can be resynced periodically. The station code publishes its events for the
 * stations of the AV-management service's accounts too, whose companies have no billing to report: the
 * producer is left out of the AV-management start.
 */
@Named
@Profile("!av-management")
public class IntercomActionProducer implements HouseKeepTask {

	/**
	 * Injected collaborators, assigned once in the constructor; the only per-call state in this
	 * class is the ThreadLocal below.
	 */
	private final EventBus eventBus;
	private final IntercomActionPublisher intercomActionPublisher;
	private final CompanyService companyService;
	private final ProductCatalog productCatalog;
	private final CompanySettingsProvider companySettingsProvider;
	private final TrialService trialService;
	private final CompanyInfo companyInfo;
	private final StationService stationService;

	/* Stores the correlation ID of the last non-empty context for which company attributes changed event was published.
	It serves to avoid publishing multiple company attributes changed events for one correlation ID. Even if it's not
	perfect because it's ThreadLocal, it should reduce the amount of company attributes change events quite nicely. */
	private final ThreadLocal<String> lastPublishedCompanyUpdate = new ThreadLocal<>();

	@Inject
	public IntercomActionProducer(EventBus eventBus, IntercomActionPublisher intercomActionPublisher,
		CompanyService companyService, ProductCatalog productCatalog,
		CompanySettingsProvider companySettingsProvider, TrialService trialService,
		CompanyInfo companyInfo, StationService stationService) {
		this.eventBus = eventBus;
		this.intercomActionPublisher = intercomActionPublisher;
		this.companyService = companyService;
		this.productCatalog = productCatalog;
		this.companySettingsProvider = companySettingsProvider;
		this.trialService = trialService;
		this.companyInfo = companyInfo;
		this.stationService = stationService;
	}

	@PostConstruct
	public void init() {
		eventBus.subscribe(this);
	}

	/**
	 * Payload received by companySignedUp; newCompany must be non-null because its ID is read
	 * unconditionally, while companyImport may be null.
	 */
	@EventId("CompanySignUp")
	public static class CompanySignUp {

		private IntercomCompany newCompany;
		private IntercomUser user;
		private BillingModel billingModel;
		private BillingAdministrationType billingAdministrationType;
		private CompanyImport companyImport;

		public IntercomCompany getNewCompany() {
			return newCompany;
		}

		public void setNewCompany(IntercomCompany newCompany) {
			this.newCompany = newCompany;
		}

		public IntercomUser getUser() {
			return user;
		}

		public void setUser(IntercomUser user) {
			this.user = user;
		}

		public BillingModel getBillingModel() {
			return billingModel;
		}

		public void setBillingModel(BillingModel billingModel) {
			this.billingModel = billingModel;
		}

		public BillingAdministrationType getBillingAdministrationType() {
			return billingAdministrationType;
		}

		public void setBillingAdministrationType(BillingAdministrationType billingAdministrationType) {
			this.billingAdministrationType = billingAdministrationType;
		}

		public CompanyImport getCompanyImport() {
			return companyImport;
		}

		public void setCompanyImport(CompanyImport companyImport) {
			this.companyImport = companyImport;
		}

	}

	/**
	 * Payload for userAdded; the user's type decides whether anything is forwarded at all.
	 */
	@EventId("UserAdded")
	public static class UserAdded {

		private ByteString companyId;
		private IntercomUser user;

		public ByteString getCompanyId() {
			return companyId;
		}

		public void setCompanyId(ByteString companyId) {
			this.companyId = companyId;
		}

		public IntercomUser getUser() {
			return user;
		}

		public void setUser(IntercomUser user) {
			this.user = user;
		}

	}

	/**
	 * Payload for userUpdated, with the same shape and the same support-user filtering as
	 * UserAdded.
	 */
	@EventId("UserUpdated")
	public static class UserUpdated {

		private ByteString companyId;
		private IntercomUser user;

		public ByteString getCompanyId() {
			return companyId;
		}

		public void setCompanyId(ByteString companyId) {
			this.companyId = companyId;
		}

		public IntercomUser getUser() {
			return user;
		}

		public void setUser(IntercomUser user) {
			this.user = user;
		}

	}

	/**
	 * Payload for userDeleted; unlike the add and update payloads, its company may already be gone
	 * when it is handled.
	 */
	@EventId("UserRemoved")
	public static class UserRemoved {

		private ByteString companyId;
		private IntercomUser user;

		public ByteString getCompanyId() {
			return companyId;
		}

		public void setCompanyId(ByteString companyId) {
			this.companyId = companyId;
		}

		public IntercomUser getUser() {
			return user;
		}

		public void setUser(IntercomUser user) {
			this.user = user;
		}

	}

	/**
	 * Carries only the company ID and a timestamp, with no attribute values; the handler rebuilds
	 * the attributes from the stored company, so a late delivery still sends current data.
	 */
	@EventId("CompanyAttributesChanged")
	public static class CompanyAttributesChanged extends CompanyEvent {

		public CompanyAttributesChanged(final ByteString companyId) {
			super(companyId);
		}

		/**
		 * The Jackson-annotated constructor lets a serialized event be rebuilt with its original
		 * timestamp instead of a new one.
		 */
		public CompanyAttributesChanged(@JsonProperty("companyId") final ByteString companyId,
			@JsonProperty("timestamp") final long timestamp) {
			super(companyId, timestamp);
		}
	}

	@AsyncSubscriber(id = "Intercom.companySignedUp", handle = CompanySignUpEvent.class)
	public void companySignedUp(final CompanySignUp companySignUp) {
		// A company that was removed or disabled before the async delivery produces no sign-up
		// action.
		if (companyStillExists(companySignUp.getNewCompany().getId())) {
			Company company = companyService.get(companySignUp.getNewCompany().getId());
			CompanyType companyType = companySettingsProvider.getCompanyType(companySignUp.getNewCompany().getId());
			// True only when an import is present and its type is MIGRATION; a null import, or any
			// other import type, gives false.
			boolean isMigrating = companySignUp.getCompanyImport() != null && companySignUp.getCompanyImport().getCompanyImportType()
				== CompanyImportType.MIGRATION;
			// Only the billing model, administration type, company type and migration flag come
			// from the event; every other constructor argument is a fixed value.
			CompanySignUpAttributes companySignUpAttributes = new CompanySignUpAttributes(companySignUp.getBillingModel(),
				companySignUp.getBillingAdministrationType(), "", companyType, null, isMigrating, false, false, null,
				null);
			// The brand is taken from the stored company, not from the event payload.
			intercomActionPublisher.signupAccount(companySignUp.getNewCompany(), companySignUp.getUser(), companySignUpAttributes,
				company.getBrand());
		}
	}

	/**
	 * Returns null when the edition is null; otherwise it looks up the English catalog name of the
	 * brand-specific license product for that edition.
	 */
	@Nullable
	private String getProductName(ProductEdition productEdition, Brand brand) {
		String productName = null;
		if (productEdition != null) {
			ProductInfo productInfo = productCatalog.getProductInfo(productEdition.getLicenseProduct(brand), Locale.ENGLISH);
			productName = productInfo.getName();
		}
		return productName;
	}

	@AsyncSubscriber(id = "Intercom.userAdded", handle = UserAddedEvent.class)
	public void userAdded(final UserAdded userAdded) {
		// The user-type test runs first, so support users never trigger a company lookup, and they
		// are never sent to Intercom.
		if (userAdded.getUser().getUserType() != UserType.USER_SUPPORT && companyStillExists(userAdded.getCompanyId())) {
			Company company = companyService.get(userAdded.getCompanyId());
			intercomActionPublisher.createUser(userAdded.getUser(), userAdded.getCompanyId(), company.getBrand());
		}
	}

	@AsyncSubscriber(id = "Intercom.userUpdated", handle = UserUpdatedEvent.class)
	public void userUpdated(final UserUpdated userUpdated) {
		// Same filtering as userAdded: support users and missing or disabled companies are
		// skipped.
		if (userUpdated.getUser().getUserType() != UserType.USER_SUPPORT && companyStillExists(userUpdated.getCompanyId())) {
			Company company = companyService.get(userUpdated.getCompanyId());
			intercomActionPublisher.updateUser(userUpdated.getUser(), userUpdated.getCompanyId(), company.getBrand());
		}
	}

	/**
	 * A disabled company counts as gone, so every handler that uses this check treats disabled and
	 * missing companies alike.
	 */
	private boolean companyStillExists(ByteString companyId) {
		Company company = companyService.get(companyId);
		return company != null && company.isEnabled();
	}

	@AsyncSubscriber(id = "Intercom.userDeleted", handle = UserBeingRemovedEvent.class)
	public void userDeleted(final UserRemoved userRemoved) {
		// Deletion does not require the company to exist; when it is gone, a null brand is passed
		// so that the removal is still published.
		if (userRemoved.getUser().getUserType() != UserType.USER_SUPPORT) {
			Company company = companyService.get(userRemoved.getCompanyId());
			intercomActionPublisher.deleteUser(userRemoved.getUser(), userRemoved.getCompanyId(), company == null ? null : company.getBrand());
		}
	}

	/**
	 * Called once per company by the housekeeping run, but it only does anything while the
	 * daily-sync feature toggle is active; the call still goes through the correlation-ID
	 * deduplication.
	 */
	@Override
	public void performHouseKeepTask(ByteString companyId) {
		if (BusinessConsoleFeature.DAILY_INTERCOM_SYNCHRONISATION.isActive()) {
			publishCompanyAttributesChanged(companyId);
		}
	}

	@Subscribe
	@AllowConcurrentEvents
	public void stationRegistered(final StationRegisteredEvent stationRegistered) {
		publishCompanyAttributesChanged(stationRegistered.getCompanyId());
	}

	@Subscribe
	@AllowConcurrentEvents
	public void stationActivated(final StationsApprovedEvent stationApprovedEvent) {
		publishCompanyAttributesChanged(stationApprovedEvent.getCompanyId());
	}

	@Subscribe
	@AllowConcurrentEvents
	public void stationStatusChanged(StationStatusChangedEvent stationStatus) {
		publishCompanyAttributesChanged(stationStatus.getCompanyId());
	}

	/**
	 * This event carries a station ID rather than a company ID; the station is resolved first, and
	 * if it no longer exists nothing is published.
	 */
	@Subscribe
	@AllowConcurrentEvents
	public void stationProductChanged(StationProductChange stationProductChange) {
		Station station = stationService.get(stationProductChange.getStationId());
		if (station != null) {
			publishCompanyAttributesChanged(station.getCompanyId());
		}
	}

	@Subscribe
	@AllowConcurrentEvents
	public void trialStarted(final TrialStartedEvent trialStartedEvent) {
		publishCompanyAttributesChanged(trialStartedEvent.getCompanyId());
	}

	/**
	 * The two trial overloads are told apart only by their parameter type, which is what the bus
	 * dispatches on.
	 */
	@Subscribe
	@AllowConcurrentEvents
	public void trial(final TrialFinishedEvent trialFinishedEvent) {
		publishCompanyAttributesChanged(trialFinishedEvent.getCompanyId());
	}

	@Subscribe
	@AllowConcurrentEvents
	public void trial(final TrialExpiredEvent trialExpiredEvent) {
		publishCompanyAttributesChanged(trialExpiredEvent.getCompanyId());
	}

	@Subscribe
	@AllowConcurrentEvents
	public void companyProfileUpdated(final CompanyProfileUpdated companyProfileUpdated) {
		publishCompanyAttributesChanged(companyProfileUpdated.getCompanyId());
	}

	@Subscribe
	@AllowConcurrentEvents
	public void licenseExpirationIsComing(final LicenseExpirationIsComingEvent licenseExpirationIsComing) {
		publishCompanyAttributesChanged(licenseExpirationIsComing.getCompanyId());
	}

	@Subscribe
	@AllowConcurrentEvents
	public void licenseKeyAssociated(final LicenseKeyAssociatedEvent licenseKeyAssociatedEvent) {
		publishCompanyAttributesChanged(licenseKeyAssociatedEvent.getCompanyId());
	}

	/**
	 * This overload is selected by its BillingAdministrationChangedEvent parameter; it shares its
	 * name with the license-key handler above.
	 */
	@Subscribe
	@AllowConcurrentEvents
	public void licenseKeyAssociated(final BillingAdministrationChangedEvent billingAdministrationChangedEvent) {
		publishCompanyAttributesChanged(billingAdministrationChangedEvent.getCompanyId());
	}

	/**
	 * Consumes the events published by publishCompanyAttributesChanged, on the async path.
	 */
	@AsyncSubscriber(id = "Intercom.companyAttributesChanged")
	public void companyAttributesChanged(final CompanyAttributesChanged companyAttributesChanged) {
		updateCompanyAttributes(companyAttributesChanged.getCompanyId());
	}

	/**
	 * Deduplication is keyed only by correlation ID and not by company, so on one thread the first
	 * call in a context publishes and later calls in that context are skipped. Example: context
	 * "A" publishes for company X and stores "A", then a call for company Y in "A" is dropped, and
	 * a call in context "B" publishes again.
	 */
	private void publishCompanyAttributesChanged(ByteString companyId) {
		String currentContext = ExecutionEnvironment.getExecutionContext().getCorrelationId();
		String lastPublishedForContext = lastPublishedCompanyUpdate.get();

		// A null stored value always publishes; a null current context fails the equals test and
		// also publishes.
		if (lastPublishedForContext == null || !lastPublishedForContext.equals(currentContext)) {
			eventBus.publish(new CompanyAttributesChanged(companyId));

			// Null or empty correlation IDs are never stored, so calls without a context are never
			// suppressed, and they leave any earlier stored ID in place.
			if (currentContext != null && !currentContext.isEmpty()) {
				lastPublishedCompanyUpdate.set(currentContext);
			}
		}
	}

	/**
	 * Reloads the company when the event is handled, so the attributes reflect its current state;
	 * a company that is missing or disabled by then is skipped.
	 */
	private void updateCompanyAttributes(ByteString companyId) {
		Company company = companyService.get(companyId);
		if (company != null && company.isEnabled()) {
			CompanyDynamicAttributes companyDynamicAttributes = companyInfo.createCompanyDynamicAttributes(company);
			intercomActionPublisher.updateCompanyAttributes(companyId, company.getName(), companyDynamicAttributes, company.getBrand());
		}
	}
}
