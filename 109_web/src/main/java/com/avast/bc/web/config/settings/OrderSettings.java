/*
 * Binds billing properties: two find-order URLs, picked per brand, and an analytic parameter
 * prefix. The field initializers are defaults that properties may replace, and validation rejects
 * a null prefix when binding.
 */
package com.avast.bc.web.config.settings;

import com.avast.business.branding.Brand;

import javax.inject.Named;
import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

@Named
@ConfigurationProperties(prefix = "billing")
@Validated
public class OrderSettings {

    private String findOrderUrl = "https://www.vendor-one.example/find-order";

    private String findOrderUrlAvg = "https://subscriptions.vendor-two.example";

    @NotNull
    private String utmParamPrefix = "utm_";

    /**
     * Only Brand.AVG gets the second URL; any other brand, including null, gets the default, since
     * Brand.AVG.equals(null) is false.
     */
    public String getFindOrderUrl(Brand brand) {
        if (Brand.AVG.equals(brand)) {
            return findOrderUrlAvg;
        } else {
            return findOrderUrl;
        }
    }

    public void setFindOrderUrl(String findOrderUrl) {
        this.findOrderUrl = findOrderUrl;
    }

    public void setFindOrderUrlAvg(String findOrderUrlAvg) {
        this.findOrderUrlAvg = findOrderUrlAvg;
    }

    public String getUtmParamPrefix() {
        return utmParamPrefix;
    }

    /**
     * Unlike the other setters, this one returns this, so calls can be chained.
     */
    public OrderSettings setUtmParamPrefix(String utmParamPrefix) {
        this.utmParamPrefix = utmParamPrefix;
        return this;
    }
}
