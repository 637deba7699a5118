/*
 * Spring-bound settings that give the Ordered precedence values of this module's interceptors,
 * extending the shared InterceptorsOrderSettings. Lower values take precedence, so with the
 * defaults the post-signup interceptor (6) wraps the parameters filter (7).
 */
package com.avast.bc.web.interceptor;

import com.avast.business.web.ui.interceptor.InterceptorsOrderSettings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Each field keeps its default unless a property under the interceptors.order prefix overrides it
 * through the matching setter. For example, interceptors.order.post-sign-up=2 would move
 * post-signup ahead of any advice ordered 3 or higher.
 */
@Named
@ConfigurationProperties("interceptors.order")
public class InterceptorsOrderBCWeb extends InterceptorsOrderSettings {
    /**
     * Post Sign-up actions
     */
    private int postSignUp = 6;

    /**
     * Filtering of parameters
     */
    private int parametersFilter = 7;

    /**
     * DC redirect
     */
    private int dcRedirect = 3;

    /**
     * Does the {@link com.avast.business.platform.authentication.AuthenticationInfo} map to a
     * {@link com.avast.business.platform.user.model.User}?
     */
    private int userMapping = 3;

    public int getPostSignUp() {
        return postSignUp;
    }

    public void setPostSignUp(int postSignUp) {
        this.postSignUp = postSignUp;
    }

    public int getParametersFilter() {
        return parametersFilter;
    }

    public void setParametersFilter(int parametersFilter) {
        this.parametersFilter = parametersFilter;
    }

    public int getDcRedirect() {
        return dcRedirect;
    }

    public void setDcRedirect(int dcRedirect) {
        this.dcRedirect = dcRedirect;
    }
}
