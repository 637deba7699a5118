/*
 * Activates a batch of stations for a company and returns a fresh view of that company.
 * activateWithProduct approves the stations keyed in the product map and applies the global, trial
 * and per-station product changes. It then reloads those stations and publishes activation events
 * for them. Only after that does it read the company detail, type, settings, billing setup and
 * trial data and combine them into a CompanyWithProducts marked LICENSED.
 */
package com.avast.bc.appservice.station;

import com.avast.bc.appservice.station.model.CompanyWithProducts;
import com.avast.bc.appservice.station.model.LicensingStatus;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.trial.model.TrialAvailability;
import com.avast.bc.common.event.StationActivatedDomainEvent;
import com.avast.bc.common.event.StationsActivatedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.CompanyType;
import com.avast.bc.product.ProductAssignmentService;
import com.avast.bc.product.model.StationProductChange;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.impl.model.CompanySettings;
import com.avast.bc.station.StationLifeCycleService;
import com.avast.bc.station.StationService;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationAppService {
	private final CompanyService companyService;
	private final CompanySettingsProvider companySettingsProvider;
	private final StationService stationService;
	private final StationLifeCycleService stationLifeCycleService;
	private final ProductAssignmentService productAssignmentService;
	private final TrialService trialService;
	private final BillingSetupService billingSetupService;
	/**
	 * Used to publish activation events and, through the constructor, to register this instance as
	 * a subscriber.
	 */
	private final EventBus eventBus;

	@Inject
	public StationAppService(StationLifeCycleService stationLifeCycleService,
		ProductAssignmentService productAssignmentService, CompanyService companyService,
		CompanySettingsProvider companySettingsProvider,
		StationService stationService, TrialService trialService,
		BillingSetupService billingSetupService, EventBus eventBus) {
		this.stationLifeCycleService = stationLifeCycleService;
		this.productAssignmentService = productAssignmentService;
		this.companyService = companyService;
		this.companySettingsProvider = companySettingsProvider;
		this.stationService = stationService;
		this.trialService = trialService;
		this.billingSetupService = billingSetupService;
		this.eventBus = eventBus;
		// Hands this instance to the event bus as a subscriber as part of construction.
		eventBus.subscribe(this);
	}

	/**
	 * Approves and assigns products to the specified stations.
	 * Also generates {@link StationActivatedDomainEvent} for each station so other components that are interested
	 * in this event can be notified.
	 */
	public CompanyWithProducts activateWithProduct(ByteString companyId, String userName,
		List<ProductCode> globalProducts, List<ProductCode> trials,
		Map<ByteString, StationProductChange> stationProductMap) {
		// Station ids are the keys of the product map, so each station appears at most once; an
		// empty map gives an empty list.
		List<ByteString> stationIds = stationProductMap.keySet().stream().collect(Collectors.toList());
		stationLifeCycleService.approve(stationIds);
		productAssignmentService.changeProducts(companyId, globalProducts, trials, stationProductMap);

		// Stations are reloaded by id after approval and product changes, so the events carry the
		// loaded entities rather than only ids.
		List<Station> stations = stationService.getByStationIds(stationIds);
		publishStationActivatedEvent(companyId, stations, userName);

		CompanyDetail companyDetail = companyService.getDetail(companyId);
		CompanyType companyType = companySettingsProvider.getCompanyType(companyId);
		CompanySettings companySettings = this.companySettingsProvider
			.getCompanySettingsByCompanyId(companyId);
		BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);

		// The current trials and the per-product trial availability feed the per-product trial
		// info built by CompanyWithProducts.
		List<Trial> activeTrials = this.trialService.getTrials(companyId);
		Map<ProductCode, TrialAvailability> availableTrials = this.trialService.getAvailableTrials(companyId);

		// The status is set to LICENSED here whatever the billing data read above contains.
		CompanyWithProducts companyWithProducts = CompanyWithProducts.fromCompanyDetail(companyDetail, billingSetup, activeTrials, availableTrials, companyType, companySettings, LicensingStatus.LICENSED);
		return companyWithProducts;
	}

	/**
	 * Publishes one StationActivatedDomainEvent per station, then a single StationsActivatedEvent
	 * for the whole batch. The batch event is skipped when no stations were loaded, so an empty
	 * product map publishes nothing.
	 */
	private void publishStationActivatedEvent(ByteString companyId, Collection<Station> stations, String userName) {
		for (Station station : stations) {
			eventBus.publish(new StationActivatedDomainEvent(station, userName));
		}

		if (!stations.isEmpty()) {
			eventBus.publish(new StationsActivatedEvent(companyId, stations, userName));
		}
	}
}
