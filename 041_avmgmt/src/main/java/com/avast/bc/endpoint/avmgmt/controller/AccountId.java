/*
 * Marker annotation with no members; it keeps the default CLASS retention, so runtime reflection
 * cannot see it.
 */
package com.avast.bc.endpoint.avmgmt.controller;

public @interface AccountId {
}
