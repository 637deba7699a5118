/*
 * Holds four string settings that Spring Boot binds from properties under the offline-mode prefix,
 * calling each setter with the matching relaxed property name (for example offline-mode.root-path
 * for rootPath); @Configuration also registers the class as a bean, so other components can inject
 * the bound values.
 */
package com.avast.bc.onpremise.offline.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("offline-mode")
public class OfflineCuckooSettings {

    private String rootPath;

    private String directory;

    private String cuckooSecured;

    private String cuckooUnsecured;


    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getCuckooSecured() {
        return cuckooSecured;
    }

    public void setCuckooSecured(String cuckooSecured) {
        this.cuckooSecured = cuckooSecured;
    }

    public String getCuckooUnsecured() {
        return cuckooUnsecured;
    }

    public void setCuckooUnsecured(String cuckooUnsecured) {
        this.cuckooUnsecured = cuckooUnsecured;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }
}
