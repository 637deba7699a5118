/*
 * Fixed list of industries, each constant paired with a display label returned by getName, plus
 * codes() for the bare constant names.
 */
package com.avast.bc.common.model.db;

import java.util.Arrays;

public enum CompanyIndustry {
  EDUCATION("Education"),
  ENERGY("Energy"),
  ENTERTAINMENT("Entertainment and Gaming"),
  FINANCIAL("Financial and Insurance Services"),
  NONPROFIT("Government and Non-profit"),
  HEALTHCARE("Healthcare"),
  CONSULTANCY("IT Services and Consultancy"),
  MANUFACTURING("Manufacturing and Computer Hardware"),
  MEDIA("Media and Telecommunications"),
  MARKETING("Marketing and Advertising"),
  SUPPORT("Professional and Business Support Services"),
  REAL_ESTATE("Real estate"),
  RETAIL("Retail"),
  SOCIAL_MEDIA("Social Media"),
  SOFTWARE("Software"),
  TRAVEL("Travel, Hospitality and Tourism"),
  WEB_APPS("Web Applications"),
  HOSTING("Web Hosting"),
  OTHER("Other");

  private final String name;

  CompanyIndustry(String name) {
    this.name = name;
  }

  // builds the constant names from the bracketed, comma separated values listing
  public static String[] codes() {
    // With the constants above this yields EDUCATION, ENERGY and so on through OTHER, nineteen
    // entries in declaration order; it works because the enum does not override toString, so the
    // constant names, not the labels (some of which contain commas), are listed.
    String valuesStr = Arrays.toString(values());
    return valuesStr.substring(1, valuesStr.length() - 1).replace(" ", "").split(",");
  }

  public String getName() {
    return name;
  }
}
