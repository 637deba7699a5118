/*
 * Groups the devices reported for a version check into two collections of ObsoleteDeviceResource,
 * one labelled VPS and one labelled product, with value equality, hashing and toString over both.
 * The constructors and the Builder store the collection references they are given without copying
 * them. A later change to a passed collection therefore shows through the getters and changes the
 * equals and hashCode results. builder(status) starts a builder from an existing instance,
 * following the same pattern as the device resource's builder.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.versions.resource;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Collection;

public class ObsoleteStatusResource {

  /**
   * May be null; nothing in this class replaces a missing collection with an empty one.
   */
  private final Collection<ObsoleteDeviceResource> obsoleteVpsDevices;
  private final Collection<ObsoleteDeviceResource> obsoleteProductDevices;

  public ObsoleteStatusResource(
      Collection<ObsoleteDeviceResource> obsoleteVpsDevices,
      Collection<ObsoleteDeviceResource> obsoleteProductDevices) {
    this.obsoleteVpsDevices = obsoleteVpsDevices;
    this.obsoleteProductDevices = obsoleteProductDevices;
  }

  private ObsoleteStatusResource(Builder builder) {
    obsoleteVpsDevices = builder.obsoleteVpsDevices;
    obsoleteProductDevices = builder.obsoleteProductDevices;
  }

  public Collection<ObsoleteDeviceResource> getObsoleteVpsDevices() {
    return obsoleteVpsDevices;
  }

  public Collection<ObsoleteDeviceResource> getObsoleteProductDevices() {
    return obsoleteProductDevices;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(obsoleteVpsDevices, obsoleteProductDevices);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    ObsoleteStatusResource other = (ObsoleteStatusResource) obj;
    // Equality delegates to the collections' own equals, so by the Collection contracts a List and
    // a Set holding the same devices are not equal, and two lists with the same devices in
    // different order are not equal either.
    return Objects.equal(obsoleteVpsDevices, other.obsoleteVpsDevices)
        && Objects.equal(obsoleteProductDevices, other.obsoleteProductDevices);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("obsoleteVpsDevices", obsoleteVpsDevices)
        .add("obsoleteProductDevices", obsoleteProductDevices)
        .toString();
  }

  public static Builder builder() {
    return new Builder();
  }

  public static Builder builder(ObsoleteStatusResource status) {
    return new Builder(status);
  }

  public static class Builder {
    private Collection<ObsoleteDeviceResource> obsoleteVpsDevices;
    private Collection<ObsoleteDeviceResource> obsoleteProductDevices;

    private Builder() {}

    /**
     * The seeded builder shares the same collection instances as the source status, so mutating
     * one collection affects both objects.
     */
    public Builder(ObsoleteStatusResource status) {
      this.obsoleteVpsDevices = status.obsoleteVpsDevices;
      this.obsoleteProductDevices = status.obsoleteProductDevices;
    }

    /**
     * Replaces the whole collection; there is no method that adds a single device.
     */
    public Builder withObsoleteVpsDevices(Collection<ObsoleteDeviceResource> obsoleteVpsDevices) {
      this.obsoleteVpsDevices = obsoleteVpsDevices;
      return this;
    }

    public Builder withObsoleteProductDevices(
        Collection<ObsoleteDeviceResource> obsoleteProductDevices) {
      this.obsoleteProductDevices = obsoleteProductDevices;
      return this;
    }

    public ObsoleteStatusResource build() {
      return new ObsoleteStatusResource(this);
    }
  }
}
