package com.avast.bc.legacy.importing.metadata.impl.parser;

import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall.FirewallConfigMetadataListener;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall.FirewallRulesMetadataListener;

/**
 * Callbacks for SBC metadata. Unlike the ADNM listener, engine and group events have no default
 * and must be implemented; only the firewall listeners default to no-op.
 */
public interface SbcMetadataParserListener extends MigrationMetadataParserListener {

    /**
     * Notify that a new engine has been parsed.
     *
     * @param context       context - position in the input data
     * @param label         console label of this engine
     * @param cguid         device cguid
     * @param osProductType code indicating operating system
     * @param osVersion     [optional] operating system version, like 5.2.3790
     * @param osBuild       [optional] operating system build
     * @param edition       license edition of the engine
     */
    void onEngine(ParsingContext context, String label, String cguid, String osProductType, String osVersion, String osBuild,
                  String edition);

    /**
     * Notifies that the processing for group has started.
     *
     * @param context     context - position in the input data
     * @param name        group name
     * @param description group description
     * @param inherits    whether the group inherits settings
     * @param settable    [optional] indicating whether group can be deleted or not
     * @param editable    [optional] indicating whether group can be edited or not
     */
    void onGroupStart(ParsingContext context, String name, String description, Boolean inherits, Boolean settable, Boolean editable);

    /**
     * Notifies that the processing of group has ended.
     *
     * @param context     context - position in the input data
     * @param name        group name
     * @param description group description
     * @param settable    [optional] indicating whether group can be deleted or not
     * @param editable    [optional] indicating whether group can be edited or not
     */
    void onGroupEnd(ParsingContext context, String name, String description, Boolean settable, Boolean editable);


    /**
     * Each call returns a new no-op listener, so SBC firewall rules are ignored unless this is
     * overridden.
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
