/*
 * Pairs a product identifier with the version string to install it at, as a mutable bean with a
 * no-arg constructor and setters. Equality and hashing use both fields and handle nulls through
 * Guava's Objects helpers.
 */
package com.avast.bc.remotedeployment.model.view;

import com.avast.bc.remotedeployment.model.product.ProductLookupIdentifier;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class RemoteDeploymentProductView {
	private ProductLookupIdentifier product;
	private String installVersion;

	/**
	 * Leaves both fields null until the setters run.
	 */
	public RemoteDeploymentProductView() {
		// empty constructor
	}

	public RemoteDeploymentProductView(ProductLookupIdentifier product, String installVersion) {
		super();
		this.product = product;
		this.installVersion = installVersion;
	}

	public ProductLookupIdentifier getProduct() {
		return product;
	}

	public void setProduct(ProductLookupIdentifier product) {
		this.product = product;
	}

	public String getInstallVersion() {
		return installVersion;
	}

	public void setInstallVersion(String installVersion) {
		this.installVersion = installVersion;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
			.add("product", this.product)
			.add("installVersion", this.installVersion).toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(
			product,
			installVersion
		);
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		// Compares exact classes, so a subclass instance never equals this type.
		if(obj == null || getClass() != obj.getClass()) {
			return false;
		}
		RemoteDeploymentProductView other = (RemoteDeploymentProductView) obj;
		return Objects.equal(this.product, other.product)
			&& Objects.equal(this.installVersion, other.installVersion);
	}
}
