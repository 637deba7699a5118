/*
 * Declares access to the supported languages and the running version information.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.model.web.Language;
import com.avast.bc.common.model.web.VersionInfo;

import java.util.List;

public interface StaticDataService {

    List<Language> getSupportedLanguages();

    VersionInfo getVersionInfo();
}
