/*
 * Maps offline files to disk locations and download URLs. A disk path joins the root path and
 * directory from settings with the filename for the brand, which is resolved again on every call.
 * A URL takes the secured or unsecured base from settings, chosen by the file's secured flag, and
 * sets its endpoint as the path. The checked lookup and the content read throw
 * BusinessConsoleException when the file is absent.
 */
package com.avast.bc.onpremise.offline.provider;

import com.avast.bc.onpremise.offline.config.settings.OfflineCuckooSettings;
import com.avast.business.branding.BrandResolver;
import com.avast.business.exception.BusinessConsoleException;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class OfflineFileProvider {

  private static final Logger LOGGER = LoggerFactory.getLogger(OfflineFileProvider.class);

  private final OfflineCuckooSettings settings;
  private final BrandResolver brandResolver;

  @Inject
  public OfflineFileProvider(OfflineCuckooSettings settings, BrandResolver brandResolver) {
    this.settings = settings;
    this.brandResolver = brandResolver;
  }

  public byte[] getContentOfOfflineFile(OfflineFile offlineFile) throws IOException {
    LOGGER.info("Requested content of offline file [{}]", offlineFile);
    // A missing file fails in the checked lookup before any read, and an IOException from the read
    // itself goes to the caller.
    return Files.readAllBytes(getOfflineFileChecked(offlineFile).toPath());
  }

  public String getOfflineFileUrl(OfflineFile offlineFile) {
    try {
      String link = offlineFile.isSecured() ? settings.getCuckooSecured() : settings.getCuckooUnsecured();

      URIBuilder uriBuilder = new URIBuilder(link);
      return uriBuilder
          .setPath(offlineFile.getEndpoint())
          .build()
          .toString();
    } catch (URISyntaxException e) {
      // A malformed base address in settings surfaces here as an unchecked exception.
      throw new BusinessConsoleException("Unable to generate link to offline file [(" + offlineFile + ")]", e);
    }
  }

  public String getOfflineFilePath(OfflineFile offlineFile) {
    return constructFilePath(offlineFile);
  }

  /**
   * Unlike getOfflineFileChecked, this does not check that anything exists at the path.
   */
  public File getOfflineFile(OfflineFile offlineFile) {
    return new File(getOfflineFilePath(offlineFile));
  }

  public File getOfflineFileChecked(OfflineFile offlineFile) {
    File file = new File(getOfflineFilePath(offlineFile));
    // A directory at the path also passes this check.
    if (!file.exists()) {
      throw new BusinessConsoleException(
          "Offline file does not exist [" + offlineFile.name() + " (" + offlineFile.getFilename(
              brandResolver.resolve()) + ")]");
    }
    return file;
  }

  public String getOfflineDirectory() {
    // The separator element and normalize() collapse to a plain join, so root "/opt/app" with
    // directory "offline" yields "/opt/app/offline"; normalize() also resolves "." and ".."
    // segments.
    return Paths.get(settings.getRootPath(), File.separator, settings.getDirectory()).normalize().toString();
  }

  private String constructFilePath(OfflineFile offlineFile) {
    return Paths
        .get(getOfflineDirectory(), File.separator, offlineFile.getFilename(brandResolver.resolve()))
        .normalize()
        .toString();
  }
}
