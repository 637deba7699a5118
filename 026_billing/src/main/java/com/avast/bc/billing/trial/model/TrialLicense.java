/*
 * Wraps a trial license id read from the JSON property id; a null id is refused at construction.
 */
package com.avast.bc.billing.trial.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TrialLicense {

  private final String id;

  public TrialLicense(@JsonProperty("id") String id) {
    ArgumentAssertion.mustNotBeNull(id, "id");
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
