/*
 * Groups scan action settings: two Boolean flags, three lists of action constants and one
 * packed-file choice, all nullable and mutable. Instances come from the no-argument constructor
 * with setters, the six-argument constructor, or the nested Builder, and each path stores the
 * given lists by reference without copying. equals and hashCode span all six fields. applyWith
 * overlays the non-null fields of another instance, which lets a partial instance act as a patch
 * on a fuller one.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.google.common.base.Objects;

import java.util.List;

public class AvastBusinessScanActionProps {

    /**
     * Boxed Boolean so that null can mean not set; applyWith relies on that to skip the field.
     */
    private Boolean autoapply;

    /**
     * The list object itself is kept, not a copy: later changes by whoever passed it in show up
     * here and in equals and hashCode.
     */
    private List<AvastBusinessScanActionPropsAction> virus;

    private List<AvastBusinessScanActionPropsAction> pup;

    private List<AvastBusinessScanActionPropsAction> suspicious;

    private Boolean onstartup;

    private AvastBusinessScanActionPropsPackFiles packedfile;

    public AvastBusinessScanActionProps() {
    }

    /**
     * Arguments are stored by position; swapping virus, pup and suspicious still compiles, because
     * all three share one type.
     */
    public AvastBusinessScanActionProps(Boolean autoapply,
                                        List<AvastBusinessScanActionPropsAction> virus,
                                        List<AvastBusinessScanActionPropsAction> pup,
                                        List<AvastBusinessScanActionPropsAction> suspicious,
                                        Boolean onstartup,
                                        AvastBusinessScanActionPropsPackFiles packedfile) {
        this.autoapply = autoapply;
        this.virus = virus;
        this.pup = pup;
        this.suspicious = suspicious;
        this.onstartup = onstartup;
        this.packedfile = packedfile;
    }

    /**
     * Private so that only Builder.build() reaches it. It reads the builder's fields once, so
     * later with calls on the builder do not affect the built object.
     */
    private AvastBusinessScanActionProps(Builder builder) {
        this.autoapply = builder.autoapply;
        this.virus = builder.virus;
        this.pup = builder.pup;
        this.suspicious = builder.suspicious;
        this.onstartup = builder.onstartup;
        this.packedfile = builder.packedfile;
    }

    public Boolean getAutoapply() {
        return autoapply;
    }

    public void setAutoapply(Boolean autoapply) {
        this.autoapply = autoapply;
    }

    public List<AvastBusinessScanActionPropsAction> getVirus() {
        return virus;
    }

    /**
     * Stores the reference as given, including null; a null list here is skipped by applyWith when
     * this object is the source.
     */
    public void setVirus(List<AvastBusinessScanActionPropsAction> virus) {
        this.virus = virus;
    }

    public List<AvastBusinessScanActionPropsAction> getPup() {
        return pup;
    }

    public void setPup(List<AvastBusinessScanActionPropsAction> pup) {
        this.pup = pup;
    }

    public List<AvastBusinessScanActionPropsAction> getSuspicious() {
        return suspicious;
    }

    public void setSuspicious(List<AvastBusinessScanActionPropsAction> suspicious) {
        this.suspicious = suspicious;
    }

    public Boolean getOnstartup() {
        return onstartup;
    }

    public void setOnstartup(Boolean onstartup) {
        this.onstartup = onstartup;
    }

    public AvastBusinessScanActionPropsPackFiles getPackedfile() {
        return packedfile;
    }

    public void setPackedfile(AvastBusinessScanActionPropsPackFiles packedfile) {
        this.packedfile = packedfile;
    }

    /**
     * List fields hash by content through List.hashCode, so mutating a stored list changes this
     * object's hash.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(autoapply,
                virus,
                pup,
                suspicious,
                onstartup,
                packedfile);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AvastBusinessScanActionProps that = (AvastBusinessScanActionProps) obj;

        // Lists compare with List.equals, so order matters: [actionFix, actionDelete] does not
        // equal [actionDelete, actionFix].
        return Objects.equal(this.autoapply,
                that.autoapply)
                && Objects.equal(this.virus,
                that.virus)
                && Objects.equal(this.pup,
                that.pup)
                && Objects.equal(this.suspicious,
                that.suspicious)
                && Objects.equal(this.onstartup,
                that.onstartup)
                && Objects.equal(this.packedfile,
                that.packedfile);
    }

    /**
     * Each non-null field of that replaces the matching field here and null fields are ignored;
     * the six checks touch separate fields, so their order has no effect. Example: this
     * {autoapply=true, virus=[actionFix]} merged with that {autoapply=null, virus=[actionChest]}
     * ends with autoapply=true and virus=[actionChest]. An empty list is non-null, so it does
     * replace the current list.
     */
    public void applyWith(AvastBusinessScanActionProps that) {
        if (this == that) {
            return;
        }
        if (that == null) {
            return;
        }

        if (that.getAutoapply() != null) {
            setAutoapply(that.getAutoapply());
        }
        // Assigns that's own list, so after the merge both objects share one list instance and a
        // change through either is visible in both.
        if (that.getVirus() != null) {
            setVirus(that.getVirus());
        }
        if (that.getPup() != null) {
            setPup(that.getPup());
        }
        if (that.getSuspicious() != null) {
            setSuspicious(that.getSuspicious());
        }
        if (that.getOnstartup() != null) {
            setOnstartup(that.getOnstartup());
        }
        if (that.getPackedfile() != null) {
            setPackedfile(that.getPackedfile());
        }
    }

    /**
     * Creates builder to build {@link AvastBusinessScanActionProps}.
     * @return created builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder to build {@link AvastBusinessScanActionProps}.
     */
    public static class Builder {

        private Boolean autoapply;
        private List<AvastBusinessScanActionPropsAction> virus;
        private List<AvastBusinessScanActionPropsAction> pup;
        private List<AvastBusinessScanActionPropsAction> suspicious;
        private Boolean onstartup;
        private AvastBusinessScanActionPropsPackFiles packedfile;

        /**
         * Builder method for autoapply parameter.
         * @param autoapply field to set
         * @return builder
         */
        public Builder withAutoapply(Boolean autoapply) {
            this.autoapply = autoapply;
            return this;
        }

        /**
         * Builder method for virus parameter.
         * @param virus field to set
         * @return builder
         */
        public Builder withVirus(List<AvastBusinessScanActionPropsAction> virus) {
            this.virus = virus;
            return this;
        }

        /**
         * Builder method for pup parameter.
         * @param pup field to set
         * @return builder
         */
        public Builder withPup(List<AvastBusinessScanActionPropsAction> pup) {
            this.pup = pup;
            return this;
        }

        /**
         * Builder method for suspicious parameter.
         * @param suspicious field to set
         * @return builder
         */
        public Builder withSuspicious(List<AvastBusinessScanActionPropsAction> suspicious) {
            this.suspicious = suspicious;
            return this;
        }

        /**
         * Builder method for onstartup parameter.
         * @param onstartup field to set
         * @return builder
         */
        public Builder withOnstartup(Boolean onstartup) {
            this.onstartup = onstartup;
            return this;
        }

        /**
         * Builder method for packedfile parameter.
         * @param packedfile field to set
         * @return builder
         */
        public Builder withPackedfile(AvastBusinessScanActionPropsPackFiles packedfile) {
            this.packedfile = packedfile;
            return this;
        }

        /**
         * Returns a new object on each call; the lists inside are the same instances that were
         * passed to the builder.
         */
        public AvastBusinessScanActionProps build() {
            return new AvastBusinessScanActionProps(this);
        }
    }

}
