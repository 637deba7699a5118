/*
 * Carries one request that sorts device ids into three groups: editions to activate and endpoint
 * services to deactivate or uninstall. Jackson builds the request from three JSON arrays of
 * entries, and each entry pairs one edition or service with its device ids. The constructor folds
 * each array into a map keyed by that edition or service. Callers read the maps through the
 * getters or take the union of every id through getAllIds.
 */
package com.avast.bc.product.resource;

import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.dm.model.EndpointService;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

public class DeviceEditionRequest {
	/**
	 * Keyed by edition; each value is the id set from the entry that named that edition.
	 */
	private final Map<ProductEdition, DeviceIdsSet> toActivate;
	private final Map<EndpointService, DeviceIdsSet> toDeactivate;
	private final Map<EndpointService, DeviceIdsSet> toUninstall;

	@JsonCreator
	public DeviceEditionRequest(@JsonProperty("toActivate") Set<ProductEditionDeviceList> toActivate,
			@JsonProperty("toDeactivate") Set<EndpointServiceDeviceList> toDeactivate,
			@JsonProperty("toUninstall") Set<EndpointServiceDeviceList> toUninstall) {
		// Collectors.toMap throws IllegalStateException when two entries share a key, so sending
		// the same edition or service twice in one array fails the whole request. A missing or
		// null array throws NullPointerException at stream().
		this.toActivate = toActivate.stream()
				.collect(Collectors.toMap(ProductEditionDeviceList::getEdition, ProductEditionDeviceList::getDeviceIds));
		this.toDeactivate = toDeactivate.stream()
				.collect(Collectors.toMap(EndpointServiceDeviceList::getService, EndpointServiceDeviceList::getDeviceIds));
		this.toUninstall = toUninstall.stream()
				.collect(Collectors.toMap(EndpointServiceDeviceList::getService, EndpointServiceDeviceList::getDeviceIds));
	}

	/**
	 * Returns the map held by this request, not a copy.
	 */
	public Map<ProductEdition, DeviceIdsSet> getToActivate() {
		return toActivate;
	}

	public Map<EndpointService, DeviceIdsSet> getToDeactivate() {
		return toDeactivate;
	}

	public Map<EndpointService, DeviceIdsSet> getToUninstall() {
		return toUninstall;
	}

	/**
	 * Builds a new set on each call. A device listed under several keys or actions appears once.
	 * For example, ids {a,b} to activate and {b} to uninstall give {a,b}.
	 */
	public Set<ByteString> getAllIds() {
		final Set<ByteString> allIds = new HashSet<>();
		toActivate.values().forEach(allIds::addAll);
		toDeactivate.values().forEach(allIds::addAll);
		toUninstall.values().forEach(allIds::addAll);
		return allIds;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		DeviceEditionRequest that = (DeviceEditionRequest) o;
		// Map equality ignores entry order, so two requests built from the same entries in
		// different orders are equal.
		return Objects.equals(toActivate, that.toActivate) &&
				Objects.equals(toDeactivate, that.toDeactivate) &&
				Objects.equals(toUninstall, that.toUninstall);
	}

	@Override
	public int hashCode() {
		return Objects.hash(toActivate, toDeactivate, toUninstall);
	}

	@Override
	public String toString() {
		return "DeviceEditionRequest{" +
				"toActivate=" + toActivate +
				", toDeactivate=" + toDeactivate +
				", toUninstall=" + toUninstall +
				'}';
	}

	/**
	 * A named concrete HashSet of ids. It adds no behaviour to the plain set.
	 */
	public static class DeviceIdsSet extends HashSet<ByteString> {
		public DeviceIdsSet() {
		}

		public DeviceIdsSet(@NotNull Collection<? extends ByteString> c) {
			super(c);
		}
	}

	public static class ProductEditionDeviceList {
		private final ProductEdition edition;
		private final DeviceIdsSet deviceIds;

		/**
		 * The incoming set is copied into a new DeviceIdsSet. Later changes to the caller's set do
		 * not reach this entry. A null set fails inside the HashSet copy constructor.
		 */
		@JsonCreator
		public ProductEditionDeviceList(@JsonProperty("edition") ProductEdition edition,
				@JsonProperty("deviceIds") Set<ByteString> deviceIds) {
			// The edition is checked before it is stored because it becomes the map key in the
			// outer constructor.
			ArgumentAssertion.mustNotBeNull(edition, "edition");
			this.edition = edition;
			this.deviceIds = new DeviceIdsSet(deviceIds);
		}

		public ProductEdition getEdition() {
			return edition;
		}

		public DeviceIdsSet getDeviceIds() {
			return deviceIds;
		}
	}

	public static class EndpointServiceDeviceList {
		private final EndpointService service;
		private final DeviceIdsSet deviceIds;

		/**
		 * Same shape as the edition entry, keyed by endpoint service. The deviceIds set is copied
		 * in the same way.
		 */
		@JsonCreator
		public EndpointServiceDeviceList(@JsonProperty("service") EndpointService service,
				@JsonProperty("deviceIds") Set<ByteString> deviceIds) {
			ArgumentAssertion.mustNotBeNull(service, "service");
			this.service = service;
			this.deviceIds = new DeviceIdsSet(deviceIds);
		}

		public EndpointService getService() {
			return service;
		}

		public DeviceIdsSet getDeviceIds() {
			return deviceIds;
		}
	}
}
