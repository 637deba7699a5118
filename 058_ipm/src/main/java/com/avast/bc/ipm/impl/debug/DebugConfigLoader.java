/*
 * Supplies the same debug configuration for every company key of a Guava cache. The configuration
 * is built once at startup from the debug settings' URLs, plus an extra "no_url" entry, and from a
 * fixed set of default parameters. The container calls the constructor first and then init, so
 * init must finish before the cache calls load, because defaultConfiguration stays null until
 * then.
 */
package com.avast.bc.ipm.impl.debug;

import com.avast.bc.ipm.config.settings.IpmDebugSettings;
import com.avast.bc.ipm.model.InProductMessagingConfiguration;
import com.avast.bc.ipm.model.InProductMessagingFactory;
import com.avast.bc.ipm.model.InProductMessagingParameter;
import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.avast.bc.ipm.model.InProductMessagingUrl;
import com.google.common.cache.CacheLoader;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DebugConfigLoader extends CacheLoader<ByteString, InProductMessagingConfiguration> {
    /**
     * Numbers default to -1 and strings to "", which NoValueFilteringPredicate treats as absent,
     * so InMemoryDebugConfigRepository.getConfiguration drops them. ACTION 1, PRODUCT 60 and
     * VERSION 10 are non-negative, so they survive that filter.
     */
    private static final InProductMessagingParameters DEFAULT_PARAMETERS = InProductMessagingParameters.create()
            .parameter(InProductMessagingParameter.ACTION, 1)
            .parameter(InProductMessagingParameter.PRODUCT, 60)
            .parameter(InProductMessagingParameter.VERSION, 10)
            .parameter(InProductMessagingParameter.HELP_ID, "")
            .parameter(InProductMessagingParameter.CURRENT_AV_SUBSCRIPTION, "")
            .parameter(InProductMessagingParameter.DEVICES_COUNT, -1)
            .parameter(InProductMessagingParameter.UNAPPROVED_DEVICES_COUNT, -1)
            .parameter(InProductMessagingParameter.APPROVED_FREE_WIN_COUNT, -1)
            .parameter(InProductMessagingParameter.APPROVED_FREE_SERVER_COUNT, -1)
            .parameter(InProductMessagingParameter.TRIAL_PREMIUM_COUNT, -1)
            .parameter(InProductMessagingParameter.PREMIUM_COUNT, -1)
            .parameter(InProductMessagingParameter.PREMIUM_TRIAL_AVAILABLE, -1)
            .parameter(InProductMessagingParameter.SECURE_LINE_TRIAL_COUNT, -1)
            .parameter(InProductMessagingParameter.SECURE_LINE_COUNT, -1)
            .parameter(InProductMessagingParameter.MAC_DEVICES_COUNT, -1)
            .parameter(InProductMessagingParameter.REGION, "")
            .parameter(InProductMessagingParameter.LANGUAGE, "")
            .parameter(InProductMessagingParameter.COMPANY_SIGNUP_DATE, -1)
            .parameter(InProductMessagingParameter.PREMIUM_SUBSCRIPTION_DATE, -1).build();

    private List<String> availableUrls;

    private InProductMessagingConfiguration defaultConfiguration;

    @Inject
    public DebugConfigLoader(IpmDebugSettings ipmDebugSettings) {
        // The URLs are copied into a new ArrayList so that init can append to it without changing
        // the list held by the settings.
        availableUrls = new ArrayList<>(ipmDebugSettings.getAvailableUrls());
    }

    @PostConstruct
    public void init() {
        // "no_url" is appended after every configured URL, so it is always the last choice.
        availableUrls.add("no_url");
        defaultConfiguration = InProductMessagingFactory.configuration(InProductMessagingUrl.newUrl(availableUrls), DEFAULT_PARAMETERS);
    }

    @Override
    public InProductMessagingConfiguration load(ByteString companyId) throws Exception {
        return defaultConfiguration;
    }
}
