package com.avast.bc.device.model;

import com.google.common.base.MoreObjects;

import java.util.Collections;
import java.util.List;

/**
 * The reinstall history of a device or station: the records of every installation on the same
 * hardware, and how many there are. An empty view has no records and a total of 0.
 */
public class ReinstallHistoryView {

    private List<?> data = Collections.emptyList();

    private int total;

    public ReinstallHistoryView() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data == null ? Collections.emptyList() : data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("data", data)
                .add("total", total)
                .toString();
    }

    public static final class Builder {

        private List<?> data = Collections.emptyList();

        private Builder() {
        }

        /**
         * Sets the records; the total becomes their number.
         */
        public Builder withData(List<?> data) {
            this.data = data == null ? Collections.emptyList() : data;
            return this;
        }

        public ReinstallHistoryView build() {
            ReinstallHistoryView view = new ReinstallHistoryView();
            view.setData(data);
            view.setTotal(data.size());
            return view;
        }
    }
}
