/*
 * Names the kind of activation recorded for a device edition in DeviceServicesChange.
 */
package com.avast.bc.product.model;

public enum ActivationType {
	INSTALL,

	ACTIVATION,

	EDITION_CHANGE
}
