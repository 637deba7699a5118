package com.avast.bc.riskcheck.impl.dao;

import com.avast.bc.riskcheck.model.RiskCheck;
import com.avast.bc.riskcheck.model.RiskCheckOverview;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * RiskCheck DAO interface.
 */
public interface RiskCheckDao extends CrudDao<UUID, RiskCheck> {

    /**
     * Returns a {@link RiskCheck risk check} by device ID and risk check type. Every device has a specific risk check
     * type record instance stored.
     *
     * @param deviceId          - UUID of the device.
     * @param riskCheckType     {@link RiskCheckType risk check} type for which the risk check result is returned.
     * @return An {@link Optional} containing a {@link RiskCheck} if found, or an empty {@link Optional} if not.
     */
    Optional<RiskCheck> getByDeviceIdAndType(ByteString deviceId, RiskCheckType riskCheckType);

    /**
     * Returns all {@link RiskCheck risk check} records for given device ID.
     *
     * @param deviceId the ID of the device.
     * @return Collection of risk check records.
     */
    Collection<RiskCheck> getByDeviceId(ByteString deviceId);

    /**
     * Returns risk check records of given type for given devices.
     *
     * @param deviceIDs collection of device IDs.
     * @param type      {@link RiskCheckType risk check} type for which the risk check result is returned.
     * @return collection of risk check records.
     */
    Collection<RiskCheck> getByDeviceIdsAndType(Collection<ByteString> deviceIDs, RiskCheckType type);

    /**
     * Returns device IDs of device with risk check of given type that has the given muted flag and is not marked as
     * pending.
     *
     * @param companyId company ID.
     * @param type      type of the risk check record.
     * @param muted     indicates whether risk checks should be muted or not.
     * @return collection of vulnerable devices IDs.
     */
    Collection<ByteString> getDeviceIdsByCompanyIdAndTypeAndMutedAndNotPending(ByteString companyId,
            RiskCheckType type, boolean muted);

    /**
     * Returns device IDs of vulnerable devices.
     *
     * @param companyId company ID.
     * @param type      type of the risk check record.
     * @return collection of vulnerable devices IDs.
     */
    Collection<ByteString> getDeviceIdsByCompanyIdAndType(ByteString companyId, RiskCheckType type);

    /**
     * Returns device IDs of devices having a stored muted risk check record with expired muted period.
     *
     * @param companyId company ID
     * @return collection of device IDs.
     */
    Collection<ByteString> getDeviceIdsWithExpiredRiskCheckMute(ByteString companyId);

    /**
     * Returns a collection of {@link RiskCheckOverview risk check overviews} for given company. For each device in
     * company an overview instance is returned.
     *
     * @param companyId the ID of the company for which the risk check overviews are returned.
     * @return collection of {@link RiskCheckOverview} instances for all devices of the company.
     */
    Collection<RiskCheckOverview> getRiskCheckOverviewsByCompany(ByteString companyId);

    /**
     * Deletes the risk checks by device ID.
     *
     * @param deviceIds device IDs.
     * @return number of deleted records.
     */
    int deleteByDeviceIds(Collection<ByteString> deviceIds);

    /**
     * Deletes the risk checks by company ID.
     *
     * @param companyId company ID.
     * @return number of deleted records.
     */
    int deleteByCompanyId(ByteString companyId);

    /**
     * Deletes the risk checks by device IDs and risk check type.
     *
     * @param deviceIds devices IDs.
     * @param type      risk check type to be deleted.
     * @return number of deleted records.
     */
    int deleteByDeviceIdsAndType(Collection<ByteString> deviceIds, RiskCheckType type);

    /**
     * Deletes not muted and not pending risk checks.
     *
     * @param deviceIds collection of device ids.
     * @param type type of the risk check.
     * @return number of deleted records
     */
    int deleteNotMutedAndNotPending(Collection<ByteString> deviceIds, RiskCheckType type);

    /**
     * Deletes not muted and not pending risk checks.
     *
     * @param companyId the ID of the company.
     * @param type type of the risk check.
     * @return number of deleted records
     */
    int deleteNotMutedAndNotPending(ByteString companyId, RiskCheckType type);

    /**
     * Deletes not muted and not pending risk checks.
     *
     * @param deviceIds collection of device ids.
     * @return number of deleted records
     */
    int deleteNotMutedAndNotPending(Collection<ByteString> deviceIds);

    /**
     * Deletes all pending risk check records older than given number of days for specified company.
     *
     * @param companyId company ID.
     * @param daysPending      maximum number of days the record can remain in Pending state.
     */
    void deletePendingForTooLong(ByteString companyId, int daysPending);

    /**
     * Mutes / Unmutes device collection.
     *
     * @param riskCheckType risk check type to be muted / unmuted.
     * @param deviceIds     collection of devices.
     * @param mutedUntil   how long device should be muted. 'null' value is used to unmute the devices.
     * @return number of updated device risk checks.
     */
    int batchUpdateMuted(RiskCheckType riskCheckType, Collection<ByteString> deviceIds,
            @Nullable Instant mutedUntil);

    /**
     * Mutes / Unmutes all devices of the company.
     *
     * @param riskCheckType risk check type to be muted / unmuted.
     * @param companyId company ID.
     * @param mutedUntil   how long device should be muted. 'null' value is used to unmute the devices.
     * @return number of updated device risk checks.
     */
    int batchUpdateMuted(RiskCheckType riskCheckType, ByteString companyId, @Nullable Instant mutedUntil);

    /**
     * Mutes / Unmutes all risk checks for devices.
     *
     * @param deviceIds collection of devices.
     * @param mutedUntil   how long device should be muted. 'null' value is used to unmute the devices.
     * @return number of updated device risk checks.
     */
    int batchUpdateMuted(Collection<ByteString> deviceIds, @Nullable Instant mutedUntil);

    /**
     * Updates all risk checks where the muted period is expired and sets the muted flag to false and clears muted until
     * field.
     *
     * @param companyId company ID.
     */
    void unmuteRiskChecksWithExpiredMute(ByteString companyId);

    /**
     * Sets pending flag for given device collection.
     *
     * @param riskCheckType risk check type to be marked as pending.
     * @param deviceIds     collection of devices.
     * @param pending       pending flag.
     * @return number of updated risk check records.
     */
    int batchUpdatePending(RiskCheckType riskCheckType, Collection<ByteString> deviceIds, boolean pending);
}
