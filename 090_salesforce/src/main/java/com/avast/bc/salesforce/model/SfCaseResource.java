/*
 * Carries one case bound for Salesforce as an immutable value that Jackson can build from JSON
 * through the annotated constructor. SalesforceService fills it through SfCaseResourceTranslator
 * and hands it to a SalesforceProvider, and equality and hashing cover every field except brand.
 */
package com.avast.bc.salesforce.model;

import com.avast.business.branding.Brand;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;

public class SfCaseResource {

  /**
   * Every field is final and set once in the constructor; no argument is checked, so any field may
   * be null.
   */
  private final String companyName;
  private final Brand brand;
  private final String firstName;
  private final String lastName;
  private final String email;
  private final String phone;
  private final String subject;
  private final String description;
  private final String walletKey;
  private final String language;
  private final SfQueue sfQueue;

  /**
   * Jackson matches JSON keys to parameters by the names given here; the queue key is spelled
   * "SfQueue" with a capital S, unlike the camel-case keys of the other parameters.
   */
  @JsonCreator
  public SfCaseResource(
      @JsonProperty("companyName") final String companyName,
      @JsonProperty("brand")final Brand brand,
      @JsonProperty("firstName") final String firstName,
      @JsonProperty("lastName") final String lastName,
      @JsonProperty("email") final String email,
      @JsonProperty("phone") final String phone,
      @JsonProperty("subject") final String subject,
      @JsonProperty("description") final String description,
      @JsonProperty("walletKey") final String walletKey,
      @JsonProperty("language") final String language,
      @JsonProperty("SfQueue") final SfQueue sfQueue) {

    this.companyName = companyName;
    this.brand = brand;
    this.firstName = firstName;
    this.lastName = lastName;
    this.email = email;
    this.phone = phone;
    this.subject = subject;
    this.description = description;
    this.walletKey = walletKey;
    this.language = language;
    this.sfQueue = sfQueue;
  }

  public String getCompanyName() {
    return companyName;
  }

  public Brand getBrand() {
    return brand;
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

  public String getWalletKey() {
    return walletKey;
  }

  public String getLanguage() {
    return language;
  }

  public SfQueue getSfQueue() {
    return sfQueue;
  }

  /**
   * Uses instanceof, so an instance of a subclass can compare equal; Guava's Objects.equal treats
   * two nulls as equal, so null fields compare without error. Brand is left out, so two cases that
   * differ only in brand are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof SfCaseResource))
      return false;
    SfCaseResource that = (SfCaseResource) o;
    return Objects.equal(companyName, that.companyName)
        && Objects.equal(firstName, that.firstName)
        && Objects.equal(lastName, that.lastName)
        && Objects.equal(email, that.email)
        && Objects.equal(phone, that.phone)
        && Objects.equal(subject, that.subject)
        && Objects.equal(description, that.description)
        && Objects.equal(walletKey, that.walletKey)
        && Objects.equal(language, that.language)
        && Objects.equal(sfQueue, that.sfQueue);
  }

  /**
   * Hashes the same ten fields that equals compares, with brand excluded, so equal instances get
   * equal hash codes.
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(companyName, firstName, lastName, email, phone, subject, description, walletKey, language, sfQueue);
  }
}
