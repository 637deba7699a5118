/*
 * Serves static data: the language list comes straight from SupportedLanguage, and the version
 * details are read from the package metadata of this class.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.model.web.Language;
import com.avast.bc.common.model.web.VersionInfo;
import com.avast.bc.common.staticdata.SupportedLanguage;

import java.util.List;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class StaticDataServiceImpl implements StaticDataService {

    private static Logger LOGGER = LoggerFactory.getLogger(StaticDataServiceImpl.class);

    @Override
    public List<Language> getSupportedLanguages() {
        return SupportedLanguage.getSupportedLanguages();
    }

    @Override
    public VersionInfo getVersionInfo() {
        // Both versions come from the JAR manifest of this class's package and are null when the
        // manifest declares none, as when running from unpacked classes.
        Package currentPackage = getClass().getPackage();
        String specificationVersion = currentPackage.getSpecificationVersion();
        String implementationVersion = currentPackage.getImplementationVersion();
        return new VersionInfo(specificationVersion, implementationVersion);
    }
}
