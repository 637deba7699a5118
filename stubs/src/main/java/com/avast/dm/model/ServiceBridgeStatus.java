// Small replacement written for this project: where a service stands on a device, as device management tracks it.
package com.avast.dm.model;

public enum ServiceBridgeStatus {
    INSTALL_NEEDED,
    INSTALLED,
    UNINSTALL_NEEDED,
    UNINSTALLED
}
