/*
 * Absolute link generator bean for the AVG console, registered under the qualifier
 * avgConsoleAbsoluteLinkGenerator. It only selects the settings qualified avgLinkGeneratorSettings
 * and inherits all link building from BusinessConsoleAbsoluteLinkGenerator.
 */
package com.avast.bc.link;

import com.avast.bc.common.link.LinkGeneratorSettings;

import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;

@Named
@Qualifier("avgConsoleAbsoluteLinkGenerator")
public class AvgBusinessConsoleAbsoluteLinkGenerator extends BusinessConsoleAbsoluteLinkGenerator {

    public AvgBusinessConsoleAbsoluteLinkGenerator(@Qualifier("avgLinkGeneratorSettings") LinkGeneratorSettings linkGeneratorSettings,
                                                   BusinessConsoleRelativeLinkGenerator relativeLinkGenerator) {
        super(linkGeneratorSettings, relativeLinkGenerator);
    }
}
