/*
 * Pairs a risk check code with a severity level. Both can be set through the constructor or the
 * setters, and equality, hash and string form use exactly these two fields.
 */
package com.avast.bc.common.model.web;

import com.google.common.base.Objects;

public class RiskCheck {

    private RiskCheckCode code;
    private RiskCheckLevel level;

    /**
     * The no-argument constructor leaves code and level null for callers that fill them in with
     * setters afterwards.
     */
    public RiskCheck() {
        super();
    }

    public RiskCheck(RiskCheckCode code, RiskCheckLevel level) {
        super();
        this.code = code;
        this.level = level;
    }

    public RiskCheckCode getCode() {
        return code;
    }

    public void setCode(RiskCheckCode code) {
        this.code = code;
    }

    public RiskCheckLevel getLevel() {
        return level;
    }

    public void setLevel(RiskCheckLevel level) {
        this.level = level;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(code, level);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison keeps subclasses from comparing equal to a RiskCheck.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        } else {
            RiskCheck other = (RiskCheck) obj;
            return Objects.equal(code, other.code)
                    && Objects.equal(level, other.level);
        }
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("code", code)
                .add("level", level).toString();
    }
}
