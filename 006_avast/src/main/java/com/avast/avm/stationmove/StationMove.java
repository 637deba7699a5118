/*
 * Persistent record of a planned station move, owned by a company and holding a device id, an
 * installation token kept as a hex string and a target account key. copy rebuilds the record
 * through the full constructor, and getInstallationTokenAsBytes turns the stored hex text into raw
 * bytes.
 */
package com.avast.avm.stationmove;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class StationMove extends ByteStringPersistable implements BelongsToCompany {

    private ByteString companyId;
    private ByteString deviceId;
    private String installationToken;
    private String targetAccountKey;

    public StationMove() {
        super();
    }

    public StationMove(ByteString id, long version, boolean valid, ByteString companyId, ByteString deviceId,
                       String installationToken, String targetAccountKey) {
        super(id, version, valid);
        this.companyId = companyId;
        this.deviceId = deviceId;
        this.installationToken = installationToken;
        this.targetAccountKey = targetAccountKey;
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    @Override
    public Persistable copy() {
        return new StationMove(id, version, valid, companyId, deviceId, installationToken, targetAccountKey);
    }

    /**
     * Overrides the throwing default in BelongsToCompany, so a StationMove may be reassigned to
     * another company.
     */
    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(ByteString deviceId) {
        this.deviceId = deviceId;
    }

    public String getInstallationToken() {
        return installationToken;
    }

    public void setInstallationToken(String installationToken) {
        this.installationToken = installationToken;
    }

    public String getTargetAccountKey() {
        return targetAccountKey;
    }

    public void setTargetAccountKey(String targetAccountKey) {
        this.targetAccountKey = targetAccountKey;
    }

    /**
     * Hex.decodeHex reads two hex digits per byte, so "0aff" gives the two bytes 0x0A and 0xFF. An
     * odd digit count or a non-hex character throws DecoderException, and a null token throws
     * NullPointerException.
     */
    public ByteString getInstallationTokenAsBytes() throws DecoderException {
        return ByteString.copyFrom(Hex.decodeHex(installationToken.toCharArray()));
    }
}
