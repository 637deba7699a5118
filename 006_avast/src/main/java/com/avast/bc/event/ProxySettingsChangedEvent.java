/*
 * Company event that carries only the company id and its creation timestamp.
 */
package com.avast.bc.event;

import com.google.protobuf.ByteString;

public class ProxySettingsChangedEvent extends CompanyEvent {

    public ProxySettingsChangedEvent(ByteString companyId) {
        super(companyId);
    }
}
