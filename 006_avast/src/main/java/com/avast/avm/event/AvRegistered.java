/*
 * Immutable event describing a newly registered AV: the account, the device and its name, the
 * product code, platform and OS, the installation token used, a hardware id and the AV's id.
 */
package com.avast.avm.event;

import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.google.protobuf.ByteString;

/**
 * An AV was installed and registered on a device of the account.
 */
public class AvRegistered extends AvEvent {

    /**
     * Device id in text form, unlike avId, which is kept as raw bytes.
     */
    private final String deviceId;
    private final String name;
    private final String productCode;
    private final DevicePlatform devicePlatform;
    private final DeviceOs deviceOs;
    /**
     * The token the installer was built with, which links this registration to the settings stored
     * under that token.
     */
    private final String installationToken;
    private final String hwUniqueId;
    /**
     * Raw identifier bytes; toString leaves this field out.
     */
    private final ByteString avId;

    public AvRegistered(String accountId, String deviceId, String name, String productCode, DevicePlatform devicePlatform,
                        DeviceOs deviceOs, String installationToken, String hwUniqueId, ByteString avId) {
        super(accountId);
        this.deviceId = deviceId;
        this.name = name;
        this.productCode = productCode;
        this.devicePlatform = devicePlatform;
        this.deviceOs = deviceOs;
        this.installationToken = installationToken;
        this.hwUniqueId = hwUniqueId;
        this.avId = avId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getProductCode() {
        return productCode;
    }

    public DevicePlatform getDevicePlatform() {
        return devicePlatform;
    }

    public DeviceOs getDeviceOs() {
        return deviceOs;
    }

    public String getInstallationToken() {
        return installationToken;
    }

    public String getHwUniqueId() {
        return hwUniqueId;
    }

    public ByteString getAvId() {
        return avId;
    }

    @Override
    public String toString() {
        // Every field except avId is printed, including the installation token and hardware id.
        return toStringHelper()
                .add("deviceId", deviceId)
                .add("name", name)
                .add("productCode", productCode)
                .add("devicePlatform", devicePlatform)
                .add("deviceOs", deviceOs)
                .add("installationToken", installationToken)
                .add("hwUniqueId", hwUniqueId)
                .toString();
    }
}
