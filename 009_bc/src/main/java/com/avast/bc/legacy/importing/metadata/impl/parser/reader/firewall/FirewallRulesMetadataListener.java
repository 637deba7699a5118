/*
 * Callback interface for the firewall rules parser. It has paired start and end methods for the
 * whole document, sections, rules, ports, app groups and apps, plus single events for port
 * parameters, zones and app references. Unlike the config listener, its methods take no parsing
 * context. Every method defaults to a no-op, so an implementer overrides only what it needs.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall;

import com.avast.bc.legacy.importing.metadata.impl.parser.ParserListener;

public interface FirewallRulesMetadataListener extends ParserListener {
	
	default void onFirewallRulesStart() {
	}

	default void onFirewallRulesEnd() {
	}
	
	default void onSectionStart(String name) {
	}
	
	default void onSectionEnd(String name) {
	}
	
	default void onRuleStart(String id, String name, String enabled, String action, String readonly, String systemRule) {
	}
	
	default void onRuleEnd(String id) {
	}
	
	default void onPortStart(String id, String name, String flags) {
	}
	
	default void onPortEnd(String id) {
	}
	
	/**
	 * icmpType receives the Parameter element's type attribute.
	 */
	default void onPortParameter(String protocol, String direction, String localRange, String remoteRange, String icmpType) {
	}
	
	default void onLocalZone(String id, String name, String flags, String range) {
	}

	default void onRemoteZone(String id, String name, String flags, String range) {
	}
	
	default void onAppGroupStart(String id, String name, String enabled) {
	}
	
	default void onAppGroupEnd(String id) {
	}
	
	default void onAppRef(String id) {
	}
	
	default void onAppStart(String id, 
			String name, 
			String description, 
			String enabled, 
			String ppath, 
			String simpleRule, 
			String catchAll, 
			String localPortSpec, 
			String remotePortSpec) {
	}	
	
	default void onAppEnd(String id) {
	}
}
