/*
 * Log kinds a StationLog can carry; InfectedItem's constructors set INFECTION.
 */
package com.avast.bc.product.antivirus.model;

public enum StationLogType {
    INFECTION
}
