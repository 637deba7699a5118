/*
 * An immutable value that carries one case: the company id, the contact's first name, last name,
 * email and phone, a subject, a description, a language and the target SfQueue. The constructor
 * takes all nine values in a fixed order and keeps them as given, without checks, so nulls pass
 * through. The class has no equals or hashCode, so two cases with the same fields are still
 * different objects. toString lists every field except the phone.
 */
package com.avast.bc.salesforce.service;

import com.avast.bc.salesforce.model.SfQueue;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

/**
 * A support case that a user of a company raises, to be sent to the given Salesforce queue. The
 * language is the English name of the user's language.
 */
public final class SfCase {

  private final ByteString companyId;
  private final String firstName;
  private final String lastName;
  private final String email;
  private final String phone;
  private final String subject;
  private final String description;
  private final String language;
  private final SfQueue sfQueue;

  /**
   * Several String parameters sit next to each other, so swapping two of them, such as firstName
   * and lastName, still compiles.
   */
  public SfCase(final ByteString companyId, final String firstName, final String lastName, final String email, final String phone, final String subject, final String description, final String language, final SfQueue sfQueue) {
    this.companyId = companyId;
    this.firstName = firstName;
    this.lastName = lastName;
    this.email = email;
    this.phone = phone;
    this.subject = subject;
    this.description = description;
    this.language = language;
    this.sfQueue = sfQueue;
  }

  public ByteString getCompanyId() {
    return companyId;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getEmail() {
    return email;
  }

  public String getPhone() {
    return phone;
  }

  public String getSubject() {
    return subject;
  }

  public String getDescription() {
    return description;
  }

  public String getLanguage() {
    return language;
  }

  public SfQueue getSfQueue() {
    return sfQueue;
  }

  @Override
  public String toString() {
    // The phone is left out of this text, while the email and the other fields are shown.
    return MoreObjects.toStringHelper(this)
        .add("companyId", companyId)
        .add("firstName", firstName)
        .add("lastName", lastName)
        .add("email", email)
        .add("subject", subject)
        .add("description", description)
        .add("language", language)
        .add("sfQueue", sfQueue)
        .toString();
  }
}
