/*
 * Holds how sensitive a scan is, as one level plus four on/off switches, in a mutable value filled
 * by constructor, setters or Builder. All five fields are boxed and start null, so each switch has
 * three states: true, false or not set. equals and hashCode use all five fields. applyWith lays
 * another object's set values over this one and keeps every field that the other object leaves
 * null.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.google.common.base.Objects;

public class AvastBusinessScanSensitivityProps {


    private AvastBusinessScanSensitivityPropsSensitivityLevel sensitivity;


    /**
     * Boxed Boolean lets null mean "not given"; a caller that unboxes an unset switch without
     * checking gets a NullPointerException.
     */
    private Boolean emulation;

    private Boolean fullfiles;

    private Boolean pup;

    private Boolean links;

    /**
     * Every field starts null, which means none of the settings is given yet.
     */
    public AvastBusinessScanSensitivityProps() {
    }

    /**
     * Stores each argument as given, so a null argument leaves that setting unset.
     */
    public AvastBusinessScanSensitivityProps(AvastBusinessScanSensitivityPropsSensitivityLevel sensitivity,
                                             Boolean emulation, Boolean fullfiles, Boolean pup, Boolean links) {
        this.sensitivity = sensitivity;
        this.emulation = emulation;
        this.fullfiles = fullfiles;
        this.pup = pup;
        this.links = links;
    }

    private AvastBusinessScanSensitivityProps(Builder builder) {
        this.sensitivity = builder.sensitivity;
        this.emulation = builder.emulation;
        this.fullfiles = builder.fullfiles;
        this.pup = builder.pup;
        this.links = builder.links;
    }

    public AvastBusinessScanSensitivityPropsSensitivityLevel getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(AvastBusinessScanSensitivityPropsSensitivityLevel sensitivity) {
        this.sensitivity = sensitivity;
    }

    public Boolean getEmulation() {
        return emulation;
    }

    public void setEmulation(Boolean emulation) {
        this.emulation = emulation;
    }

    public Boolean getFullfiles() {
        return fullfiles;
    }

    public void setFullfiles(Boolean fullfiles) {
        this.fullfiles = fullfiles;
    }

    public Boolean getPup() {
        return pup;
    }

    public void setPup(Boolean pup) {
        this.pup = pup;
    }

    public Boolean getLinks() {
        return links;
    }

    public void setLinks(Boolean links) {
        this.links = links;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(sensitivity, emulation, fullfiles, pup, links);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass is checked rather than instanceof, so a subclass instance is never equal to a
        // plain one.
        if (obj == null || getClass() != obj.getClass()) return false;
        AvastBusinessScanSensitivityProps other = (AvastBusinessScanSensitivityProps) obj;
        // Comparisons are null-safe, but Boolean.FALSE and null are different values, so a switch
        // set to false does not equal one left unset.
        return Objects.equal(sensitivity, other.sensitivity) &&
                Objects.equal(emulation, other.emulation) &&
                Objects.equal(fullfiles, other.fullfiles) &&
                Objects.equal(pup, other.pup) &&
                Objects.equal(links, other.links);
    }

    /**
     * Copies each non-null field of that into this object. Example: this holds {senslevelNormal,
     * emulation true, pup false} and that holds {pup true, links false}; the result is
     * {senslevelNormal, emulation true, fullfiles unchanged, pup true, links false}. Because false
     * is not null, a false in that does overwrite a true here; only null is skipped. A null
     * argument or this object itself changes nothing.
     */
    public void applyWith(AvastBusinessScanSensitivityProps that) {
        if (this == that) {
            return;
        }
        if (that == null) {
            return;
        }
        if (that.getSensitivity() != null) {
            setSensitivity(that.getSensitivity());
        }
        if (that.getEmulation() != null) {
            setEmulation(that.getEmulation());
        }
        if (that.getFullfiles() != null) {
            setFullfiles(that.getFullfiles());
        }
        if (that.getPup() != null) {
            setPup(that.getPup());
        }
        if (that.getLinks() != null) {
            setLinks(that.getLinks());
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mirrors the five fields; each stays null until its with-method is called.
     */
    public static class Builder {

        private AvastBusinessScanSensitivityPropsSensitivityLevel sensitivity;


        private Boolean emulation;

        private Boolean fullfiles;

        private Boolean pup;

        private Boolean links;

        public Builder withSensitivity(AvastBusinessScanSensitivityPropsSensitivityLevel sensitivity) {
            this.sensitivity = sensitivity;
            return this;
        }

        public Builder withEmulation(Boolean emulation) {
            this.emulation = emulation;
            return this;
        }

        public Builder withFullfiles(Boolean fullfiles) {
            this.fullfiles = fullfiles;
            return this;
        }

        public Builder withPup(Boolean pup) {
            this.pup = pup;
            return this;
        }

        public Builder withLinks(Boolean links) {
            this.links = links;
            return this;
        }

        /**
         * Each call returns a new object with the builder's current values.
         */
        public AvastBusinessScanSensitivityProps build() {
            return new AvastBusinessScanSensitivityProps(this);
        }
    }
}
