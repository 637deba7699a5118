package com.avast.bc.common.model.db;

/**
 * PENDING is the only state, so a switch on this type has one case.
 */
public enum CompanyProfileState {
  PENDING;
}
