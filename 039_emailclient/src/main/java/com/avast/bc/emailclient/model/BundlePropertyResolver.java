/*
 * Supplies a string for a given resource bundle name; callers may pass a lambda.
 */
package com.avast.bc.emailclient.model;

@FunctionalInterface
public interface BundlePropertyResolver {

    String resolve(String bundleName);
}
