/*
 * Supplies the version tag for web resources from the application manifest, gated by a web
 * setting. When versioned resources are turned off the result is empty; otherwise the manifest's
 * implementation version is wrapped as a WebResourceVersion.
 */
package com.avast.bc.web.apppage.webresource;

import com.avast.bc.manifest.ApplicationManifestProvider;
import com.avast.bc.manifest.model.ApplicationManifest;
import com.avast.bc.web.config.settings.WebSettings;
import com.avast.bc.web.freemarker.functions.WebResourceVersion;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ManifestWebResourceVersionProvider implements WebResourceVersionProvider {

  private final WebSettings webSettings;
  private final ApplicationManifestProvider applicationManifestProvider;

  @Inject
  public ManifestWebResourceVersionProvider(WebSettings webSettings,
                                            ApplicationManifestProvider applicationManifestProvider) {
    this.webSettings = webSettings;
    this.applicationManifestProvider = applicationManifestProvider;
  }

  @Override
  public Optional<WebResourceVersion> get() {
    // The setting is checked before the manifest is read, so with it off the manifest provider is
    // never called.
    if (!webSettings.useVersionedWebResources()) {
      return Optional.empty();
    }
    ApplicationManifest applicationManifest = applicationManifestProvider.get();
    String implementationVersion = applicationManifest.getImplementationVersion();
    WebResourceVersion webResourceVersion = WebResourceVersion.newVersion(implementationVersion);
    return Optional.of(webResourceVersion);
  }

}
