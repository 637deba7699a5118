/*
 * Holds a risk-check code to level map given at construction; RiskCheckEvaluator reads each set
 * flag's level through getLevelByCode when computing station health.
 */
package com.avast.bc.riskcheck.impl;

import com.avast.bc.common.model.web.RiskCheckCode;
import com.avast.bc.common.model.web.RiskCheckLevel;

import java.util.Map;

public class RiskCheckMapHolder {
    
    private Map<RiskCheckCode, RiskCheckLevel> values;
    
    public RiskCheckMapHolder(Map<RiskCheckCode, RiskCheckLevel> values) {
        this.values = values;
    }
    
    public RiskCheckLevel getLevelByCode(RiskCheckCode code) {
        return values.get(code);
    }
}
