package com.avast.bc.emailclient.model;

/**
 * Simple bundle property resolver resolves property as follows: real bundle property is the same as its template property, so
 * the method <code>resolve</code> returns just template property string.
 * 
 */
public class SimpleBundlePropertyResolver implements BundlePropertyResolver {

    /**
     * Identity mapping: the template property is returned unchanged, null included.
     */
    @Override
    public String resolve(String templateProperty) {
        return templateProperty;
    }

}
