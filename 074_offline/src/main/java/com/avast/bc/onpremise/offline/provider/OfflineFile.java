/*
 * Describes each file an offline package is expected to hold: whether it is required, one filename
 * per brand, an optional download endpoint path and whether that endpoint uses the secured base
 * address. Callers pick the filename by passing a Brand, and requiredFiles() yields the entries
 * flagged as required.
 */
package com.avast.bc.onpremise.offline.provider;

import com.avast.business.branding.Brand;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum OfflineFile {

  /**
   * LICENSE, LATEST_VERSION_JSON and SETUP_BAT have a null endpoint, so getEndpoint() returns null
   * for them.
   */
  LICENSE(true, "license.avastlic", "license.avglic", null, false),
  /**
   * This is the only constant with secured set to true, so it alone gets its URL from the secured
   * base address.
   */
  INSTALLER_AGENT_ZIP(false, "avast_business_agent_setup.zip", "avg_business_agent_setup.zip", "/offline/package/agent",
      true),
  INSTALLER_AGENT_STATIC(true, "avast_business_agent_setup_offline.exe", "avg_business_agent_setup_offline.exe",
      "/offline/package/agentUpdate", false),
  INSTALLER_AV(true, "avast_business_antivirus_managed_setup_offline.exe",
      "avg_business_antivirus_managed_setup_offline.exe", "/offline/package/av", false),
  PROD_UPD_XML(true, "produpd.xml", "produpd.xml", "/offline/package/prodUpdXml", false),
  DEPRECATED_OS_LIST(false, "deprecatedos.json", "deprecatedos.json", "/offline/package/deprecatedOs", false),
  LATEST_VERSION_JSON(true, "latestversion.json", "latestversion.json", null, false),
  CC_UPGRADE(true, "ccupgrade.exe", "ccupgrade.exe", "/offline/package/agentUpdaterTool", false),
  APP_REMOVER(true, "appremover.exe", "appremover.exe", "/offline/package/appRemovalTool", false),
  RELEASE_INFO_JSON(true, "cuckoo.json", "cuckoo.json", "/offline/package/releaseInfoJson", false),
  SETUP_BAT(false, "avast_setup.bat", "avg_setup.bat", null, false);

  OfflineFile(boolean required, String avastFilename, String avgFilename, String endpoint, boolean secured) {
    this.required = required;
    this.avastFilename = avastFilename;
    this.avgFilename = avgFilename;
    this.endpoint = endpoint;
    this.secured = secured;
  }

  private final boolean required;
  private final String avastFilename;
  private final String avgFilename;
  private final String endpoint;
  private final boolean secured;


  public boolean isRequired() {
    return required;
  }

  /**
   * Brand.AVAST gets the first filename; any other brand, and also null, falls through to the
   * second.
   */
  public String getFilename(Brand brand) {
    if (brand == Brand.AVAST) {
      return avastFilename;
    }

    return avgFilename;
  }

  public String getEndpoint() {
    return endpoint;
  }

  public boolean isSecured() {
    return secured;
  }

  /**
   * Builds a new list on each call, in declaration order; with the constants above it holds eight
   * entries, leaving out INSTALLER_AGENT_ZIP, DEPRECATED_OS_LIST and SETUP_BAT.
   */
  public static List<OfflineFile> requiredFiles() {
    return Stream.of(values())
        .filter(OfflineFile::isRequired).collect(Collectors.toList());
  }
}
