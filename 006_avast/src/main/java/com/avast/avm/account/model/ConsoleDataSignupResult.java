/*
 * Immutable result pairing a company id with a default setting id. Both are fixed in the
 * constructor and only read afterwards.
 */
package com.avast.avm.account.model;

import com.google.protobuf.ByteString;

public class ConsoleDataSignupResult {

    private final ByteString companyId;

    private final ByteString defaultSettingId;

    public ConsoleDataSignupResult(ByteString companyId, ByteString defaultSettingId) {
        this.companyId = companyId;
        this.defaultSettingId = defaultSettingId;
    }

    public ByteString getDefaultSettingId() {
        return defaultSettingId;
    }

    public ByteString getCompanyId() {
        return companyId;
    }
}
