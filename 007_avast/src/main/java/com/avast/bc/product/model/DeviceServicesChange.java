/*
 * Groups the service changes to apply across devices into three sets: edition activations,
 * services to deactivate and services to uninstall. Each entry names a device by its id bytes.
 * Activations add the edition and the kind of activation, while the other two sets add the
 * endpoint service. The nested types compare by all their fields, so a set keeps one entry per
 * distinct combination, and the outer class compares the three sets as a whole.
 */
package com.avast.bc.product.model;

import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.Objects;
import java.util.Set;

/**
 * What changes in the services should be done across devices.
 */
public class DeviceServicesChange {
	/**
	 * The fields are not final, but the references are assigned only in the constructor and no
	 * setter is declared; the getters return these same set objects.
	 */
	private Set<EditionActivation> toActivate;
	private Set<Service> toDeactivate;
	private Set<Service> toUninstall;

	public DeviceServicesChange(Set<EditionActivation> toActivate, Set<Service> toDeactivate,
			Set<Service> toUninstall) {
		this.toActivate = toActivate;
		this.toDeactivate = toDeactivate;
		this.toUninstall = toUninstall;
	}

	public Set<EditionActivation> getToActivate() {
		return toActivate;
	}

	public Set<Service> getToDeactivate() {
		return toDeactivate;
	}

	public Set<Service> getToUninstall() {
		return toUninstall;
	}

	public static class EditionActivation {
		private final ByteString deviceId;
		private final ProductEdition edition;
		private final ActivationType activationType;

		public EditionActivation(ByteString deviceId, ProductEdition edition, ActivationType activationType) {
			this.deviceId = deviceId;
			this.edition = edition;
			this.activationType = activationType;
		}

		public ByteString getDeviceId() {
			return deviceId;
		}

		public ProductEdition getEdition() {
			return edition;
		}

		public ActivationType getActivationType() {
			return activationType;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			EditionActivation that = (EditionActivation) o;
			// Device ids are compared by content through ByteString equality and the enums by
			// identity. Two activations of the same edition on the same device with different
			// activation types, e.g. INSTALL and EDITION_CHANGE, therefore stay distinct set
			// entries.
			return Objects.equals(deviceId, that.deviceId) && edition == that.edition && activationType == that.activationType;
		}

		@Override
		public int hashCode() {
			return Objects.hash(deviceId, edition, activationType);
		}

		@Override
		public String toString() {
			return "EditionActivation{" +
					"deviceId=" + deviceId +
					", edition=" + edition +
					", activationType=" + activationType +
					'}';
		}
	}

	public static class Service {
		private final ByteString deviceId;
		private final EndpointService service;

		public Service(ByteString deviceId, EndpointService service) {
			this.deviceId = deviceId;
			this.service = service;
		}

		public ByteString getDeviceId() {
			return deviceId;
		}

		public EndpointService getService() {
			return service;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			Service service1 = (Service) o;
			// A device listed twice with the same service collapses to one set entry, since
			// equality covers only the device id and the service.
			return Objects.equals(deviceId, service1.deviceId) && service == service1.service;
		}

		@Override
		public int hashCode() {
			return Objects.hash(deviceId, service);
		}

		@Override
		public String toString() {
			return "Service{" +
					"deviceId=" + deviceId +
					", service=" + service +
					'}';
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		DeviceServicesChange that = (DeviceServicesChange) o;
		// Two changes are equal only when all three sets hold equal elements, whatever Set
		// implementations back them.
		return Objects.equals(toActivate, that.toActivate) && Objects.equals(toDeactivate, that.toDeactivate) && Objects.equals(toUninstall, that.toUninstall);
	}

	@Override
	public int hashCode() {
		return Objects.hash(toActivate, toDeactivate, toUninstall);
	}

	@Override
	public String toString() {
		return "DeviceServicesChange{" +
				"toActivate=" + toActivate +
				", toDeactivate=" + toDeactivate +
				", toUninstall=" + toUninstall +
				'}';
	}
}
