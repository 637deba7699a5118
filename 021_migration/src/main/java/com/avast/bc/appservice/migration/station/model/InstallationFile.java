package com.avast.bc.appservice.migration.station.model;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;

import com.google.common.base.MoreObjects;

/**
 * Immutable. The installation file handed to a legacy station: the URL its installer is
 * downloaded from.
 */
public final class InstallationFile {

  private final String url;

  private InstallationFile(String url) {
    this.url = url;
  }

  public static InstallationFile newInstallationFile(String url) {
    mustNotBeNullOrEmpty(url, "url");
    return new InstallationFile(url);
  }

  public String getUrl() {
    return url;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this).add("url", url).toString();
  }
}
