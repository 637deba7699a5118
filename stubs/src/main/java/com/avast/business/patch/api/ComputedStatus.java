// Small replacement written for this project: the computed state of a patch on a device, as the patch service reports it.
package com.avast.business.patch.api;

public enum ComputedStatus {
    Missing,
    Scheduled,
    Failed,
    Deployed,
    Deploying,
    Ignored,
    RollingBack,
    NotApproved
}
