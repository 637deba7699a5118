package com.avast.bc.legacy.importing.metadata.impl.parser;

import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall.FirewallConfigMetadataListener;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall.FirewallRulesMetadataListener;

/**
 * Callbacks for ADNM metadata. Every method has a default, so implementations override only the
 * events they need.
 */
public interface AdnmMetadataParserListener extends MigrationMetadataParserListener {

    /**
     * Notify that a new engine has been parsed.
     *
     * @param context context - position in the input data
     * @param label console label of this engine
     * @param guid globally unique identifier of this engine
     * @param os operating system properties specified as - osVersionInfoSize,majorVersion,minorVersion,buildNumber,platformId,version
     * @param edition license edition of the engine
     */
    default void onEngine(ParsingContext context, String label, String guid, String os, String edition) {
    }

    /**
     * Notify that the processing for group has started.
     *
     * @param context context - position in the input data
     * @param name group name
     * @param description group description
     */
    default void onGroupStart(ParsingContext context, String name, String description) {
    }

    /**
     * Notify that the processing of group has ended.
     *
     * @param context context - position in the input data
     * @param name group name
     * @param description group description
     */
    default void onGroupEnd(ParsingContext context, String name, String description) {
    }

    /**
     * Each call returns a new no-op listener, so ADNM firewall rules are consumed with no effect
     * unless this is overridden.
     */
    default FirewallRulesMetadataListener firewallRulesListener() {
        return new FirewallRulesMetadataListener() {
        };
    }

    /**
     * As above, but for firewall configuration.
     */
    default FirewallConfigMetadataListener firewallConfigListener() {
        return new FirewallConfigMetadataListener() {
        };
    }
}
