/*
 * Decides whether a user of a company should be shown the score prompt, and records a submitted or
 * canceled answer.
 */
package com.avast.bc.nps;

import com.avast.bc.nps.model.NetPromoterScore;
import com.google.protobuf.ByteString;

public interface NetPromoterScoreService {
    boolean showPrompt(ByteString companyId, ByteString userId);
    void setResponse(ByteString companyId, ByteString userId, NetPromoterScore response);
    void setCanceledResponse(ByteString companyId, ByteString userId);
}
