package com.avast.bc.event;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Map;

/**
 * Business intelligence event of a company: the name of what happened (such as
 * "risk-check-created") and its data as name-value pairs. The data are copied, so later changes
 * of the caller's map do not reach the event.
 */
public class CompanyBiEvent extends CompanyEvent {

    private final String name;
    private final Map<String, String> data;

    public CompanyBiEvent(ByteString companyId, String name, Map<String, String> data) {
        super(companyId);
        this.name = name;
        this.data = data == null ? ImmutableMap.of() : ImmutableMap.copyOf(data);
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", getCompanyId())
                .add("timestamp", getTimestamp())
                .add("name", name)
                .add("data", data)
                .toString();
    }
}
