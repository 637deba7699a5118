/*
 * Absolute link generator bean for the Avast console, registered under the qualifier
 * avastConsoleAbsoluteLinkGenerator. It only selects the settings qualified
 * avastLinkGeneratorSettings and inherits all link building from
 * BusinessConsoleAbsoluteLinkGenerator.
 */
package com.avast.bc.link;

import com.avast.bc.common.link.LinkGeneratorSettings;

import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;

@Named
@Qualifier("avastConsoleAbsoluteLinkGenerator")
public class AvastBusinessConsoleAbsoluteLinkGenerator extends BusinessConsoleAbsoluteLinkGenerator {

    public AvastBusinessConsoleAbsoluteLinkGenerator(@Qualifier("avastLinkGeneratorSettings") LinkGeneratorSettings linkGeneratorSettings,
                                                     BusinessConsoleRelativeLinkGenerator relativeLinkGenerator) {
        super(linkGeneratorSettings, relativeLinkGenerator);
    }
}
