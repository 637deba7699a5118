/*
 * Company event with no payload beyond the company id and creation timestamp inherited from
 * CompanyEvent.
 */
package com.avast.bc.common.event;

import com.google.protobuf.ByteString;

public final class HouseKeepEvent extends CompanyEvent {

    public HouseKeepEvent(ByteString companyId) {
        super(companyId);
    }
}
