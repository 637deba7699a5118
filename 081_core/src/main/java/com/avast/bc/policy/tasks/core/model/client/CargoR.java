/*
 * Holds a list of CargoRPack entries, set through the constructors, the setter or the nested
 * Builder, whose addPack creates the list on first use. The built object stores the builder's own
 * list rather than a copy, so adding to the builder after build() also changes the built object.
 * Equality and hashing depend only on that list.
 */
package com.avast.bc.policy.tasks.core.model.client;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

public class CargoR {
    private List<CargoRPack> pack;

    public CargoR() {
    }

    public CargoR(List<CargoRPack> pack) {
        this.pack = pack;
    }

    public List<CargoRPack> getPack() {
        return this.pack;
    }

    public void setPack(List<CargoRPack> pack) {
        this.pack = pack;
    }

    /**
     * Guava hashes the one-element array the way Arrays.hashCode does, so a null pack gives 31 and
     * any other list gives 31 plus the list's hash.
     */
    public int hashCode() {
        return Objects.hashCode(new Object[]{this.pack});
    }

    /**
     * The classes must match exactly, so a subclass instance never equals a CargoR, and two null
     * packs count as equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            CargoR other = (CargoR)obj;
            return Objects.equal(this.pack, other.pack);
        } else {
            return false;
        }
    }

    private CargoR(CargoR.Builder builder) {
        this.pack = builder.pack;
    }

    public static CargoR.Builder newBuilder() {
        return new CargoR.Builder();
    }

    public static class Builder {
        private List<CargoRPack> pack;

        public Builder() {
        }

        public CargoR.Builder withPack(List<CargoRPack> pack) {
            this.pack = pack;
            return this;
        }

        public CargoR.Builder addPack(CargoRPack pack) {
            if (this.pack == null) {
                this.pack = new ArrayList();
            }

            this.pack.add(pack);
            return this;
        }

        public int getPackCount() {
            return this.pack == null ? 0 : this.pack.size();
        }

        public CargoR build() {
            return new CargoR(this);
        }
    }
}
