/*
 * Deletes a station's infected-item and virus-chest rows in two steps. The removal and reinstall
 * handlers only publish a RemainingUselessProductAntivirusData event. The async subscriber for
 * that event then does the hard deletes. Reinstalls are cleaned up under the original station id.
 */
package com.avast.bc.product.antivirus.impl;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.product.antivirus.impl.dao.InfectedItemDao;
import com.avast.bc.product.antivirus.impl.dao.VirusChestDao;
import com.avast.bc.station.event.StationReinstalledEvent;
import com.avast.bc.station.event.StationRemovedEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.event.eventbus.EventId;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Handles {@link StationRemovedEvent} {@link StationReinstalledEvent} and deletes all station related data from
 * antivirus tables
 */

@Named
public class ProductAntivirusDataCleanUp {

	private final EventBus eventBus;

	private final InfectedItemDao infectedItemDao;
	private final VirusChestDao virusChestDao;

	@Inject
	public ProductAntivirusDataCleanUp(EventBus eventBus, InfectedItemDao infectedItemDao, VirusChestDao virusChestDao) {
		this.eventBus = eventBus;
		this.infectedItemDao = infectedItemDao;
		this.virusChestDao = virusChestDao;
		// Subscribing happens only after all fields are set, so handlers never see them
		// unassigned.
		this.eventBus.subscribe(this);
	}

	@Subscribe
	@AllowConcurrentEvents
	public void handle(StationRemovedEvent event) {
		ArgumentAssertion.mustNotBeNull(event, "event");
		this.cleanUpDataForStation(event.companyId(), event.getStationId(), event.getTimestamp());
	}

	@Subscribe
	@AllowConcurrentEvents
	public void handle(StationReinstalledEvent event) {
		ArgumentAssertion.mustNotBeNull(event, "event");
		// The original id is used so that the previous installation's data is the one deleted.
		this.cleanUpDataForStation(event.companyId(), event.getOriginalStationId(), event.getTimestamp());
	}

	/**
	 * Publishes an event so that the station's data is cleaned up asynchronously.
	 */
	private void cleanUpDataForStation(ByteString companyId, ByteString stationId, long timestamp) {
		// Publishing instead of deleting here keeps the deletes out of the synchronous handlers
		// and leaves them to the async subscriber.
		eventBus.publish(new RemainingUselessProductAntivirusData(companyId, stationId, timestamp));
	}

	/**
	 * Async event. Deletes data from infected items and virus chest tables
	 * 
	 */
	@AsyncSubscriber(id = "ProductAntivirus.cleanupUselessData")
	public void cleanupUselessData(RemainingUselessProductAntivirusData remainingUselessProductAntivirusData) {

		// Only the station id is used; the event's company id and timestamp are not read here.
		ByteString stationId = remainingUselessProductAntivirusData.getStationId();

		// Hard delete
		infectedItemDao.deleteHardByStation(stationId);
		// Both deletes are hard deletes keyed only by station id, with infected items removed
		// first.
		virusChestDao.deleteHardByStation(stationId);
	}


	@EventId("RemainingUselessProductAntivirusData")
	public static class RemainingUselessProductAntivirusData extends CompanyEvent {
		private ByteString stationId;


		/**
		 * The JsonProperty names let Jackson build the event from JSON through this constructor.
		 */
		public RemainingUselessProductAntivirusData(@JsonProperty("companyId") ByteString companyId, @JsonProperty("stationId") ByteString stationId, @JsonProperty("timestamp") long timestamp) {
			super(companyId, timestamp);
			this.stationId = stationId;
		}

		public ByteString getStationId() {
			return this.stationId;
		}

	}

}
