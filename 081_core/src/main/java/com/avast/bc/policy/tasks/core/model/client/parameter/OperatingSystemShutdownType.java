/*
 * Five kinds of operating-system shutdown action, with unknown declared first.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum OperatingSystemShutdownType {
    unknown,
    reboot,
    powerOff,
    logOff,
    lockWorkstation
}
