package com.avast.bc.web.apppage.webresource;

import com.avast.bc.web.freemarker.functions.WebResourceVersion;

import java.util.Optional;

/**
 * This interface is responsible for providing {@link WebResourceVersion}.
 */
public interface WebResourceVersionProvider {
  /**
   * @return version of web resource.
   */
  Optional<WebResourceVersion> get();
}
