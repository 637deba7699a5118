/*
 * Immutable user-supplied score from 0 to 10 with optional feedback text, range-checked once in
 * the constructor. Equality, hashing and toString use both fields.
 */
package com.avast.bc.nps.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Net promoter score instance, as provided by user.
 * 
 *
 */
public class NetPromoterScore {

    private static final int NPS_MIN = 0;
    private static final int NPS_MAX = 10;

    private final int score;
    private final String feedbackText;

    public NetPromoterScore(int score) {
        // Feedback is optional, so this constructor stores null text.
        this(score, null);
    }

    /**
     * Create new NPS instance.
     * 
     * @param score score in range [NPS_MIN;NPS_MAX]
     * @param feedbackText feedback text (optional)
     */
    public NetPromoterScore(int score, String feedbackText) {
        // Both bounds are inclusive: 0 and 10 pass, while -1 or 11 throw, e.g. "...[0 - 10]. Got
        // [11]."
        if (score < NPS_MIN || score > NPS_MAX) {
            throw new IllegalArgumentException(String.format("NPS score is within allowed range [%d - %d]. Got [%d].", //
                    NPS_MIN, NPS_MAX, score));
        }

        this.score = score;
        this.feedbackText = feedbackText;
    }

    public int getScore() {
        return score;
    }

    public String getFeedbackText() {
        return feedbackText;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(score, feedbackText);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Comparing exact classes means a subclass instance never equals a plain instance.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        NetPromoterScore other = (NetPromoterScore) obj;
        // Objects.equal treats two null feedback texts as equal, so equal scores with no feedback
        // match, while the same score with different text does not.
        return Objects.equal(this.score, other.score) //
                && Objects.equal(this.feedbackText, other.feedbackText);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this) //
                .add("score", score) //
                .add("feedbackText", feedbackText)//
                .toString();
    }
}
