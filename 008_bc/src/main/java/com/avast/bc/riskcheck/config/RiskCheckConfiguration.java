/*
 * Builds one Spring bean, a RiskCheckMapHolder that wraps a fixed table giving a default severity
 * level for each of nine risk check codes. Services that depend on the holder all receive this
 * same mapping.
 */
package com.avast.bc.riskcheck.config;

import com.avast.bc.common.model.web.RiskCheckCode;
import com.avast.bc.common.model.web.RiskCheckLevel;
import com.avast.bc.riskcheck.impl.RiskCheckMapHolder;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RiskCheckConfiguration {

	/*
		Map of default risk check levels
		Levels can be configured here and get injected to services that needs it
	 */
	@Bean
	public RiskCheckMapHolder riskCheckMapHolder() {
		// The keys are enum constants, so putting a code twice would quietly replace its earlier
		// level.
		Map<RiskCheckCode, RiskCheckLevel> map = new HashMap<>();

		// Primary variants map to WARNING and secondary variants to SEVERE, giving two escalating
		// tiers for the same condition.
		map.put(RiskCheckCode.VIRUS_DEFS_OUT_OF_DATE_PRIMARY, RiskCheckLevel.WARNING);
		map.put(RiskCheckCode.VIRUS_DEFS_OUT_OF_DATE_SECONDARY, RiskCheckLevel.SEVERE);
		map.put(RiskCheckCode.THREAD_IN_VIRUS_CHEST, RiskCheckLevel.WARNING);
		map.put(RiskCheckCode.DEVICE_NOT_SYNC_PRIMARY, RiskCheckLevel.WARNING);
		map.put(RiskCheckCode.DEVICE_NOT_SYNC_SECONDARY, RiskCheckLevel.SEVERE);
		map.put(RiskCheckCode.CLIENT_OUTDATED, RiskCheckLevel.SEVERE);
		map.put(RiskCheckCode.FILE_SHIELD_DISABLED, RiskCheckLevel.SEVERE);
		map.put(RiskCheckCode.MAIL_SHIELD_DISABLED, RiskCheckLevel.SEVERE);
		map.put(RiskCheckCode.WEB_SHIELD_DISABLED, RiskCheckLevel.SEVERE);

		return new RiskCheckMapHolder(map);
	}
}
