/*
 * Jackson builds each instance through the annotated constructor. Each JSON property is named
 * explicitly, so the mapping does not depend on parameter names. After that, the object offers
 * only read access and a toString for logs.
 */
package com.avast.bc.nps.model;

import com.avast.business.branding.Brand;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

/**
 * A Net Promoter Score response as reported to the cloud: the account that answered, its score,
 * its region and the brand of the console.
 */
public class NetPromoterScoreResponse {

    private final String accountId;
    /**
     * Because this is a primitive int, a JSON body without a score gives 0 rather than null under
     * Jackson's defaults, so a missing score looks the same as an answer of zero.
     */
    private final int score;
    private final String region;
    private final Brand brand;

    @JsonCreator
    public NetPromoterScoreResponse(@JsonProperty("accountId") String accountId, @JsonProperty("score") int score,
                                    @JsonProperty("region") String region, @JsonProperty("brand") Brand brand) {
        this.accountId = accountId;
        this.score = score;
        this.region = region;
        this.brand = brand;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getScore() {
        return score;
    }

    public String getRegion() {
        return region;
    }

    public Brand getBrand() {
        return brand;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("accountId", accountId)
                .add("score", score)
                .add("region", region)
                .add("brand", brand)
                .toString();
    }
}
