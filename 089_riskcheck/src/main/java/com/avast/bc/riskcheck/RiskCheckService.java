package com.avast.bc.riskcheck;

import com.avast.bc.riskcheck.model.RiskCheck;
import com.avast.bc.riskcheck.model.RiskCheckActionResult;
import com.avast.bc.riskcheck.model.RiskCheckOverview;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

public interface RiskCheckService {

    /**
     * Adds a risk check for the given device and type.
     *
     * @param deviceId The device for the risk check
     * @param type     The type of the risk-check
     * @return the resulting RiskCheck
     */
    RiskCheck add(ByteString deviceId, RiskCheckType type);

    /**
     * Delete a risk check of the given type for this device
     */
    void delete(ByteString deviceId, RiskCheckType type);

    /**
     * Delete all risk checks for this device
     */
    void delete(ByteString deviceId);

    Optional<RiskCheck> getRiskCheckByDeviceIdAndType(ByteString deviceId, RiskCheckType type);

    /**
     * Mute, unmute and dismiss each have three forms: many devices with a type, one device with a
     * type, and many devices without one.
     */
    RiskCheckActionResult mute(Collection<ByteString> deviceIds, RiskCheckType type, RiskCheckMutePeriod period);

    RiskCheckActionResult mute(ByteString deviceId, RiskCheckType type, RiskCheckMutePeriod period);

    RiskCheckActionResult mute(Collection<ByteString> deviceIds, RiskCheckMutePeriod period);

    RiskCheckActionResult unmute(Collection<ByteString> deviceIds, RiskCheckType type);

    RiskCheckActionResult unmute(ByteString deviceId, RiskCheckType type);

    RiskCheckActionResult unmute(Collection<ByteString> deviceIds);

    RiskCheckActionResult dismiss(Collection<ByteString> deviceIds, RiskCheckType type);

    RiskCheckActionResult dismiss(ByteString deviceId, RiskCheckType type);

    RiskCheckActionResult dismiss(Collection<ByteString> deviceIds);

    /**
     * Resolves the given devices of the company; the other form resolves every device of the company.
     */
    RiskCheckActionResult resolve(Collection<ByteString> deviceIds, ByteString companyId, RiskCheckType type, Map<String, String> metadata);

    RiskCheckActionResult resolve(ByteString companyId, RiskCheckType type, Map<String, String> metadata);

    Collection<RiskCheckOverview> getOverviewForCompany(ByteString companyId);

    Collection<ByteString> getDeviceIdsByCompanyIdAndType(ByteString companyId, RiskCheckType type);

    void recalculateHealth(ByteString deviceId);

    /**
     * Takes a company id, not a device id, unlike recalculateHealth above.
     */
    void recalculateHealthForCompany(ByteString companyId);
}
