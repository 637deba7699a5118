/*
 * Event carrying a company's score and feedback text, published on the event bus under the id
 * NpsResponded.
 */
package com.avast.bc.nps.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

@EventId("NpsResponded")
public class NetPromoterScoreRespondedEvent extends CompanyEvent {
    private final int score;
    private final String feedbackText;

    /**
     * Used when raising the event; the timestamp is left to the parent constructor.
     */
    public NetPromoterScoreRespondedEvent(ByteString companyId, int score, String feedbackText) {
        super(companyId);
        this.score = score;
        this.feedbackText = feedbackText;
    }

    /**
     * Jackson rebuilds the event from its serialized form through this constructor, keeping the
     * serialized timestamp.
     */
    @JsonCreator
    public NetPromoterScoreRespondedEvent(@JsonProperty("companyId") ByteString companyId,
                                          @JsonProperty("timestamp") long timestamp,
                                          @JsonProperty("score") int score,
                                          @JsonProperty("feedbackText") String feedbackText) {
        super(companyId, timestamp);
        this.score = score;
        this.feedbackText = feedbackText;
    }

    public int getScore() {
        return score;
    }

    public String getFeedbackText() {
        return feedbackText;
    }
}
