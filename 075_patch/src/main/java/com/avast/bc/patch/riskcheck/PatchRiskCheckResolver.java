/*
 * Resolves PATCH_FAILED_TO_SCAN risk checks on request. The "action" metadata entry picks either a
 * new scan pushed to each device or immediate approval of all patches for the whole device set.
 * Other risk types are declined by resolves and ignored by resolve.
 */
package com.avast.bc.patch.riskcheck;

import com.avast.bc.agent.push.DevicePushService;
import com.avast.bc.patch.PatchService;
import com.avast.bc.riskcheck.RiskCheckResolver;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PatchRiskCheckResolver implements RiskCheckResolver {
    private static final String KEY_ACTION = "action";
    private static final String ACTION_SCAN = "scan";
    private static final String ACTION_DEPLOY_IMMEDIATELY = "deployImmediately";
    private final PatchService patchService;
    private final DevicePushService devicePushService;

    @Inject
    public PatchRiskCheckResolver(PatchService patchService, DevicePushService devicePushService) {
        this.patchService = patchService;
        this.devicePushService = devicePushService;
    }

    /**
     * Metadata must be non-null. A missing or unknown action does nothing, and both action names
     * match regardless of case, so "SCAN" also triggers scans.
     */
    @Override
    public void resolve(Collection<ByteString> deviceIds, ByteString companyId, RiskCheckType type, Map<String, String> metadata) {
        if (!type.equals(RiskCheckType.PATCH_FAILED_TO_SCAN)) {
            return;
        }

        if (ACTION_SCAN.equalsIgnoreCase(metadata.get(KEY_ACTION))) {
            for (ByteString deviceId: deviceIds) {
                scan(companyId, deviceId);
            }
        } else if (ACTION_DEPLOY_IMMEDIATELY.equalsIgnoreCase((metadata.get(KEY_ACTION)))) {
            deployImmediately(companyId, deviceIds);
        }
    }

    @Override
    public boolean resolves(RiskCheckType type) {
        return type.equals(RiskCheckType.PATCH_FAILED_TO_SCAN);
    }

    /**
     * Sends the "scan" bridge command to the device's PATCH service; the caller makes one push per
     * device.
     */
    private void scan(ByteString companyId, ByteString deviceId) {
        devicePushService.pushServiceBridgeCommand(companyId, deviceId, EndpointService.PATCH, "scan");
    }

    /**
     * Copies the ids into a new ArrayList for the service call, which approves all devices in one
     * request.
     */
    private void deployImmediately(ByteString companyId, Collection<ByteString> deviceIds) {
        patchService.approveToInstallImmediatelyAllPatchesForDevices(companyId, new ArrayList<>(deviceIds));
    }

}
