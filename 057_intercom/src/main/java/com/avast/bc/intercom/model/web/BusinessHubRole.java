/*
 * Two access levels a web user can hold: ADMIN or READER.
 */
package com.avast.bc.intercom.model.web;

public enum BusinessHubRole {

    ADMIN,
    READER

}
