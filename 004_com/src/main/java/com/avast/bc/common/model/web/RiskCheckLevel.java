/*
 * Severity levels for a risk check, declared as SAFE, WARNING, SEVERE.
 */
package com.avast.bc.common.model.web;

public enum RiskCheckLevel {

    SAFE, WARNING, SEVERE;
}
