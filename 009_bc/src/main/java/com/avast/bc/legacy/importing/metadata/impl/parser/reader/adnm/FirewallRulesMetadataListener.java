/*
 * Callback interface for a parser walking a FirewallRules document, with paired start and end
 * callbacks for the document, sections, rules, ports, application groups and applications, and
 * single events for port parameters, zones and application references. Every method has an empty
 * default body, so an implementation overrides only the events it cares about. All attribute
 * values arrive as raw strings, so turning flags such as enabled or readonly into typed values is
 * left to the listener.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser.reader.adnm;

import com.avast.bc.legacy.importing.metadata.impl.parser.ParserListener;

/**
 * Listen to <code>FirewallRules</code> document.
 */
public interface FirewallRulesMetadataListener extends ParserListener {
    // ~ Document start/end
    /// ---------------------------------------------------------------------------------------------------------------
    default void onFirewallRulesStart() {}

    default void onFirewallRulesEnd() {}

    // ~ Section start/end
    default void onSectionStart(String name) {}

    default void onSectionEnd(String name) {}

    // ~ Rule
    default void onRuleStart( //
            final String id, final String name, final String enabled, //
            final String action, final String readonly, final String systemRule //
    ) {}

    /**
     * End callbacks receive only the id, so a listener needing the rule's other attributes here
     * must keep them from onRuleStart.
     */
    default void onRuleEnd(String id) {}

    default void onPortStart(String id, String name, String flags) {}

    default void onPortEnd(String id) {}

    default void onPortParameter(String protocol, String direction, String localRange, String remoteRange, String icmpType) {}

    default void onLocalZone(String id, String name, String flags, String range) {}

    default void onRemoteZone(String id, String name, String flags, String range) {}

    // ~ Application group
    default void onAppGroupStart(String id, String name, String enabled) {}

    default void onAppGroupEnd(String id) {}

    default void onAppRef(String id) {}

    default void onAppStart( //
            String id, String name, String description, String enabled, String ppath, String simpleRule, //
            String catchAll, String localPortSpec, String remotePortSpec //
    ) {}

    default void onAppEnd(String id) {}
}
