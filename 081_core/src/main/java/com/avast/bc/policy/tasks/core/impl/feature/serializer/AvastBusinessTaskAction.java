/*
 * Task actions, each paired with a fixed integer from getValue. Scan actions use the 1000s,
 * updates the 2000s, and the remaining actions the 3000s and 4000s. UNKNOWN is 0.
 */
package com.avast.bc.policy.tasks.core.impl.feature.serializer;

public enum AvastBusinessTaskAction {
	UNKNOWN(0),
	SCAN_QUICK(1001),
	SCAN_FULL(1002),
	SCAN_MEDIA(1003),
	SCAN_CUSTOM(1004),
	SCAN_BOOT(1005),
	UPDATE_VPS(2001),
	UPDATE_PRG(2002),
	CHEST_OPER(3001),
	SHOW_USER_MSG(4001);

	private final int value;

	AvastBusinessTaskAction(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
