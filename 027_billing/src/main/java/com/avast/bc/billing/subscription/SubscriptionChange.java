/*
 * Immutable description of one product subscription change on a device. The constructor is
 * private, so instances come only from the activated and deactivated factories. Activations carry
 * a product id and an offer id; deactivations leave both null. toString renders the device id as a
 * UUID.
 */
package com.avast.bc.billing.subscription;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

public class SubscriptionChange {

    private final String subscriptionId;

    private final Integer productId;

    private final ProductCode productCode;

    private final ByteString deviceId;

    private final SubscriptionAction action;

    private final Integer offerId;

    /**
     * Rejects a null subscription id with IllegalArgumentException; the other arguments are stored
     * unchecked, nulls included.
     */
    private SubscriptionChange(String rebSubscriptionId,
            ProductCode productCode,
            Integer productId,
            ByteString deviceId,
            Integer offerId, SubscriptionAction action) {
        this.productId = productId;
        this.productCode = productCode;
        this.deviceId = deviceId;
        this.action = action;
        this.offerId = offerId;
        if (rebSubscriptionId == null) {
            throw new IllegalArgumentException("Subscription Id cannot be null");
        }
        this.subscriptionId = rebSubscriptionId;
    }

    /**
     * Boxes the int product and offer ids. For example, activated("s1", code, 42, dev, 7) yields
     * productId 42, offerId 7 and action ACTIVATED.
     */
    public static SubscriptionChange activated(String subscriptionId,
            ProductCode productCode,
            int productId,
            ByteString deviceId, int offerId) {
        return new SubscriptionChange(
                subscriptionId,
                productCode,
                productId,
                deviceId,
                offerId,
                SubscriptionAction.ACTIVATED);
    }

    /**
     * Passes null for both product id and offer id, since a deactivation carries neither.
     */
    public static SubscriptionChange deactivated(String subscriptionId, ProductCode productCode, ByteString deviceId) {
        return new SubscriptionChange(
                subscriptionId,
                productCode,
                null,
                deviceId,
                null,
                SubscriptionAction.DEACTIVATED);
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public SubscriptionAction getAction() {
        return action;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public int getProductId() {
        return productId;
    }

    public int getOfferId() {
        return offerId;
    }

    /**
     * Formats the device id through UUIDByteStringMapper, so it reads as a UUID instead of raw
     * bytes.
     */
    @Override
    public String toString() {
        return String.format("Product: %s (%d), action: %s, deviceId: %s, subscription ID: %s",
                productCode,
                productId,
                action,
                UUIDByteStringMapper.byteStringToUUID(deviceId),
                subscriptionId);
    }

}
