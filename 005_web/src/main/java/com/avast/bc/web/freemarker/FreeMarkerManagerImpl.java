/*
 * Builds one FreeMarker Configuration at construction and serves locale-specific templates from
 * it. The constructor first creates and tunes the configuration, then registers the three resource
 * functions as shared variables. That registration needs the configuration to exist, so the call
 * order matters. Templates load either from the classpath root or from a directory given by
 * WebSettings. A shared common map exposes the JVM default locale to every template.
 */
package com.avast.bc.web.freemarker;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.web.apppage.webresource.WebResourceVersionProvider;
import com.avast.bc.web.common.freemarker.FreeMarkerManager;
import com.avast.bc.web.config.settings.WebSettings;
import com.avast.bc.web.freemarker.functions.AddVersionedCss;
import com.avast.bc.web.freemarker.functions.AddVersionedResource;
import com.avast.bc.web.freemarker.functions.AddVersionedScript;
import com.avast.bc.web.freemarker.functions.WebResourceVersion;

import freemarker.cache.MruCacheStorage;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateModelException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class FreeMarkerManagerImpl implements FreeMarkerManager {

    private static final String FTLM_COMMON = "common";
    private static final String FTLM_LOCALE = "locale";

    // services
    private final WebSettings webSettings;
    private final WebResourceVersionProvider webResourceVersionProvider;

    /**
     * Assigned in createConfiguration during construction and not reassigned later; getTemplate
     * relies on it being set.
     */
    private Configuration configuration;

    @Inject
    public FreeMarkerManagerImpl(WebResourceVersionProvider webResourceVersionProvider, WebSettings webSettings) {
        // Both fields must be set before the helper calls below, because both helpers read them.
        this.webResourceVersionProvider = webResourceVersionProvider;
        this.webSettings = webSettings;

        /* Create and adjust the configuration */
        createConfiguration();
        /* setup the custom functions */
        setupCustomFunctions();
    }

    private void createConfiguration() {
        configuration = new Configuration();
        // With angle bracket syntax, directives are written as <#...> rather than [#...].
        configuration.setTagSyntax(Configuration.ANGLE_BRACKET_TAG_SYNTAX);

        configuration.setDefaultEncoding("utf-8");
        // How many seconds FreeMarker waits before checking a cached template's source for
        // changes.
        configuration.setTemplateUpdateDelay(webSettings.getFtlTemplateUpdateDelaySeconds());

        // Localized lookup makes getTemplate try locale-suffixed names first: for example
        // page_de_DE.ftl, then page_de.ftl, then page.ftl.
        configuration.setLocalizedLookup(true);
        // The template cache keeps up to 10 templates strongly referenced and 100 softly
        // referenced.
        configuration.setCacheStorage(new MruCacheStorage(10, 100));

        // Classpath loading resolves template names from the root of this class's loader.
        // Otherwise templates come from the configured directory, and an IOException there is
        // rethrown as BusinessConsoleException, which makes construction fail.
        if (webSettings.useFtlClassLoader()) {
            configuration.setClassForTemplateLoading(this.getClass(), "/");
        } else {
            try {
                configuration.setDirectoryForTemplateLoading(new File(webSettings.getFtlTemplateDir()));
            } catch (IOException e) {
                throw new BusinessConsoleException(e.getMessage(), e);
            }
        }
        // Templates read the default locale as common.locale, and it is captured once at startup.
        Map<String, Object> common = new HashMap<>();
        // set default locale
        common.put(FTLM_LOCALE, Locale.getDefault());

        try {
            configuration.setSharedVariable(FTLM_COMMON, common);
        } catch (TemplateModelException e) {
            throw new BusinessConsoleException(e.getMessage(), e);
        }
    }

    private void setupCustomFunctions() {
        // With a version, each function appends ?_v=<version> to URLs. Without one, the same three
        // names are still registered and write plain URLs, so templates work either way.
        Optional<WebResourceVersion> maybeWebResourceVersion = webResourceVersionProvider.get();
        if (maybeWebResourceVersion.isPresent()) {
            configuration.setSharedVariable(AddVersionedCss.name(),
                    AddVersionedCss.newVersioned(maybeWebResourceVersion.get()));
            configuration.setSharedVariable(AddVersionedScript.name(),
                    AddVersionedScript.newVersioned(maybeWebResourceVersion.get()));
            configuration.setSharedVariable(AddVersionedResource.name(),
                    AddVersionedResource.newVersioned(maybeWebResourceVersion.get()));
        } else {
            configuration.setSharedVariable(AddVersionedCss.name(), AddVersionedCss.newUnVersioned());
            configuration.setSharedVariable(AddVersionedScript.name(), AddVersionedScript.newUnVersioned());
            configuration.setSharedVariable(AddVersionedResource.name(), AddVersionedResource.newUnVersioned());
        }
    }

    @Override
    public Template getTemplate(Locale locale, String template) throws Exception {
        // Names resolve against the loader chosen at construction, and the locale drives localized
        // lookup.
        return configuration.getTemplate(template, locale);
    }
}
