package com.avast.bc.settings.model;

import com.google.protobuf.ByteString;

/**
 * The report for changing widgets settings.
 *
 * Contains identification of company and user who did change the widgets for
 * him, and information about widgets visibility.
 */
public class WidgetSettingsReport {
    /**
     * Plain mutable bean with no constructor. Ids start as null and both flags as false until they
     * are set, and companyId with userId identify who changed the widgets.
     */
    private ByteString companyId;
    private ByteString userId;
    private boolean patchWidgetsVisible;
    private boolean avWidgetsVisible;

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getUserId() {
        return userId;
    }

    public void setUserId(ByteString userId) {
        this.userId = userId;
    }

    public boolean isPatchWidgetsVisible() {
        return patchWidgetsVisible;
    }

    public void setPatchWidgetsVisible(boolean patchWidgetsVisible) {
        this.patchWidgetsVisible = patchWidgetsVisible;
    }

    public boolean isAvWidgetsVisible() {
        return avWidgetsVisible;
    }

    public void setAvWidgetsVisible(boolean avWidgetsVisible) {
        this.avWidgetsVisible = avWidgetsVisible;
    }
}
