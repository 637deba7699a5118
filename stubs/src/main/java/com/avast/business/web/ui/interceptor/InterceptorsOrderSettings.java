// Small replacement written for this project: the order of the platform's web interceptors among the aspects of the application.
package com.avast.business.web.ui.interceptor;

/**
 * Lower values run first (wrap the later ones). Applications extend this with orders of their own and
 * bind it from their properties.
 */
public class InterceptorsOrderSettings {

    private int executionContext = 1;
    private int identityValidation = 2;

    public int getExecutionContext() {
        return executionContext;
    }

    public void setExecutionContext(int executionContext) {
        this.executionContext = executionContext;
    }

    public int getIdentityValidation() {
        return identityValidation;
    }

    public void setIdentityValidation(int identityValidation) {
        this.identityValidation = identityValidation;
    }
}
