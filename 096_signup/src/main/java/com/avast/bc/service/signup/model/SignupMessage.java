/*
 * Mutable holder for the data of one signup, passed between the steps that create the company and
 * its first user. It can be filled through the seven-argument constructor or built empty and
 * filled field by field through setters. Origin and brand are never set by either constructor and
 * stay null until their setters run. No setter checks its input except the string overload of
 * setCountry, which resolves a language tag and throws when no country matches.
 */
package com.avast.bc.service.signup.model;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.region.Country;
import com.avast.bc.user.web.FullUserProfile;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.Optional;

public class SignupMessage {
  private ShardContext shardContext;
  private ByteString companyGroupId;
  private String companyName;
  private ExternalUser user;
  private FullUserProfile fullUserProfile;
  private Country country;
  private String urlParams;
  private CompanyOrigin origin;
  private Brand brand;

  /**
   * Leaves every field null, so a caller building a message this way must set each value it later
   * reads.
   */
  public SignupMessage() {
  }

  /**
   * Argument order differs from the field order (group id before shard context, user before
   * company name), so positional calls must follow this signature.
   */
  public SignupMessage(ByteString companyGroupId, ShardContext shardContext, ExternalUser user, String companyName,
      FullUserProfile fullUserProfile, Country country, String urlParams) {
    this.companyGroupId = companyGroupId;
    this.shardContext = shardContext;
    this.user = user;
    this.companyName = companyName;
    this.fullUserProfile = fullUserProfile;
    this.country = country;
    this.urlParams = urlParams;
  }

  public ByteString getCompanyGroupId() {
    return companyGroupId;
  }

  public ShardContext getShardContext() {
    return shardContext;
  }

  public ExternalUser getUser() {
    return user;
  }

  public String getCompanyName() {
    return companyName;
  }

  public Country getCountry() {
    return country;
  }

  public String getUrlParams() {
    return urlParams;
  }

  public CompanyOrigin getOrigin() {
    return origin;
  }

  public Brand getBrand() {
    return brand;
  }

  public FullUserProfile getFullUserProfile() {
    return fullUserProfile;
  }

  public void setShardContext(ShardContext shardContext) {
    this.shardContext = shardContext;
  }

  public void setCompanyGroupId(ByteString companyGroupId) {
    this.companyGroupId = companyGroupId;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public void setUser(ExternalUser user) {
    this.user = user;
  }

  public void setFullUserProfile(FullUserProfile fullUserProfile) {
    this.fullUserProfile = fullUserProfile;
  }

  public void setCountry(Country country) {
    this.country = country;
  }

  /**
   * Looks up the country with Country.forLanguageTag; an empty Optional throws
   * BusinessConsoleException naming the tag. The throw comes before any assignment, so a failed
   * lookup keeps the previous country.
   */
  public void setCountry(String languageTag) {
    Optional<Country> maybeCountry = Country.forLanguageTag(languageTag);
    if (!maybeCountry.isPresent()) {
      throw new BusinessConsoleException(String.format("No Country for languageTag[%s]", languageTag));
    }
    // Delegates to the Country overload so both setters store the value through one path.
    setCountry(maybeCountry.get());
  }

  public void setUrlParams(String urlParams) {
    this.urlParams = urlParams;
  }

  public void setOrigin(CompanyOrigin origin) {
    this.origin = origin;
  }

  public void setBrand(Brand brand) {
    this.brand = brand;
  }
}
