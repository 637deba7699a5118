/*
 * Supplies the aspect ordering values bound under the interceptors.order prefix, adding a
 * data-center redirect slot on top of the inherited ones. The slot defaults to 3 when no property
 * overrides it.
 */
package com.avast.bc.endpoint.agent.sharding;

import com.avast.business.web.ui.interceptor.InterceptorsOrderSettings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties("interceptors.order")
public class InterceptorsOrderDM extends InterceptorsOrderSettings {

    private int dcRedirect = 3;

    public int getDcRedirect() {
        return dcRedirect;
    }

    public void setDcRedirect(int dcRedirect) {
        this.dcRedirect = dcRedirect;
    }
}
