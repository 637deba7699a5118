/*
 * Builds a PolicyBlobIdentification from a value type and a map of named parameters; each setter
 * writes one entry under a key from PolicyBlobIdentificationParams, and
 * PolicyBlobIdentificationParams reads the same entries back. Setters return the builder so calls
 * can be chained, and get() must come last.
 */
package com.avast.bc.policy.settings.core.impl.blob.identification;

import static com.avast.bc.policy.settings.core.impl.blob.identification.PolicyBlobIdentificationParams.POLICY_BLOB_VALUE_IDENT_PARAM_APP;
import static com.avast.bc.policy.settings.core.impl.blob.identification.PolicyBlobIdentificationParams.POLICY_BLOB_VALUE_IDENT_PARAM_APPS;
import static com.avast.bc.policy.settings.core.impl.blob.identification.PolicyBlobIdentificationParams.POLICY_BLOB_VALUE_IDENT_PARAM_PLATFORM;
import static com.avast.bc.policy.settings.core.impl.blob.identification.PolicyBlobIdentificationParams.POLICY_BLOB_VALUE_IDENT_PARAM_ROW;
import static com.avast.bc.policy.settings.core.impl.blob.identification.PolicyBlobIdentificationParams.POLICY_BLOB_VALUE_IDENT_PARAM_ROWS;
import static com.avast.bc.policy.settings.core.impl.blob.identification.PolicyBlobIdentificationParams.POLICY_BLOB_VALUE_IDENT_PARAM_SIMPLE;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationSimpleRule;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValueType;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueApplicationSimpleRule;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyBlobIdentificationBuilder {

    private PolicyBlobValueType type;

    private Map<String, Object> params;

    public static PolicyBlobIdentificationBuilder identification() {
        return new PolicyBlobIdentificationBuilder();
    }

    public static PolicyBlobIdentificationBuilder identification(PolicyBlobIdentification other) {
        return new PolicyBlobIdentificationBuilder(other);
    }

    public PolicyBlobIdentificationBuilder() {
        params = new HashMap<>();
    }

    /**
     * Starts from another identification: the type is kept unless ofType is called, and params
     * becomes the map returned by other.getParams(), so later setters add or replace entries in
     * that map.
     */
    public PolicyBlobIdentificationBuilder(PolicyBlobIdentification other) {
        type = other.getType();
        params = other.getParams();
    }

    public PolicyBlobIdentificationBuilder ofType(PolicyBlobValueType type) {
        this.type = type;
        return this;
    }

    /**
     * Stores the enum constant's name as a String, which paramPlatform turns back into a
     * StationPlatform with valueOf; a null platform fails here on name().
     */
    public PolicyBlobIdentificationBuilder adheringToPlatform(StationPlatform platform) {
        params.put(POLICY_BLOB_VALUE_IDENT_PARAM_PLATFORM, platform.name());
        return this;
    }

    /**
     * Converts the internal rule to its web enum and stores that constant's name; paramSimpleRule
     * reverses both steps.
     */
    public PolicyBlobIdentificationBuilder gatherSimple(ApplicationRulesApplicationSimpleRule simpleRule) {
        params.put(
                POLICY_BLOB_VALUE_IDENT_PARAM_SIMPLE,
                PolicyBlobFirewallValueApplicationSimpleRule.fromApplicationRulesApplicationSimpleRule(simpleRule).name());
        return this;
    }

    /**
     * Uses the key "rowIndex", which differs from the list key, so a single row and a row list can
     * both be present; calling it again replaces the earlier row.
     */
    public PolicyBlobIdentificationBuilder forRow(int row) {
        params.put(POLICY_BLOB_VALUE_IDENT_PARAM_ROW, row);
        return this;
    }

    public PolicyBlobIdentificationBuilder forRows(List<Integer> rows) {
        params.put(POLICY_BLOB_VALUE_IDENT_PARAM_ROWS, rows);
        return this;
    }

    /**
     * Writes an empty list under the same key as forRows, so forRows with an empty list gives the
     * same result and a later forRows call replaces it.
     */
    public PolicyBlobIdentificationBuilder forAllRows() {
        params.put(POLICY_BLOB_VALUE_IDENT_PARAM_ROWS, new ArrayList<>());
        return this;
    }

    public PolicyBlobIdentificationBuilder forApp(int app) {
        params.put(POLICY_BLOB_VALUE_IDENT_PARAM_APP, app);
        return this;
    }

    public PolicyBlobIdentificationBuilder forApps(List<Integer> apps) {
        params.put(POLICY_BLOB_VALUE_IDENT_PARAM_APPS, apps);
        return this;
    }

    /**
     * Shares its key with forApps, so an empty list and forApps with an empty list cannot be told
     * apart.
     */
    public PolicyBlobIdentificationBuilder forAllApps() {
        params.put(POLICY_BLOB_VALUE_IDENT_PARAM_APPS, new ArrayList<>());
        return this;
    }

    /**
     * On a builder made with the no-argument constructor, type is still null until ofType is
     * called, so the type check fails.
     */
    public PolicyBlobIdentification get() {
        ArgumentAssertion.mustNotBeNull(type, "Identification type");
        ArgumentAssertion.mustNotBeNull(params, "Identification params");
        return new PolicyBlobIdentification(type, params);
    }
}
