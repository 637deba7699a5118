package com.avast.bc.common.model.db;

import java.util.Locale;

/**
 * Countries a company may be registered in, as ISO 3166 two-letter codes.
 */
public final class CompanyCountry {

  private CompanyCountry() {
  }

  /**
   * The two-letter codes of all ISO 3166 countries, in alphabetical order.
   */
  public static String[] codes() {
    return Locale.getISOCountries();
  }
}
