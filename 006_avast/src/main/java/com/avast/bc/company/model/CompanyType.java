package com.avast.bc.company.model;

/**
 * Kind of a company, derived from how it signed up: EDU for companies that signed up for the free
 * education offer, STANDARD for every other company.
 */
public enum CompanyType {
    STANDARD,
    EDU
}
