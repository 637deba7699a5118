/*
 * Callback interface for the firewall config parser, reporting the config's start and end and each
 * of the three catch-all policy values, each with a parsing context; every method defaults to a
 * no-op.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall;

import com.avast.bc.legacy.importing.metadata.impl.parser.ParserListener;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;

public interface FirewallConfigMetadataListener extends ParserListener {
	
	default void onFirewallConfigStart(ParsingContext ctx) {}
	
	default void onCatchAllRuleHome(ParsingContext ctx, String value) {}
	
	default void onCatchAllRuleReply(ParsingContext ctx, String value) {}

	default void onCatchAllRulePublic(ParsingContext ctx, String value) {}	

	default void onFirewallConfigEnd(ParsingContext ctx) {}
}
