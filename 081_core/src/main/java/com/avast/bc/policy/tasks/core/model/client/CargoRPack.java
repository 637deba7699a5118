/*
 * Pairs a Long ack value with a CargoRMsg load, set through the constructor, the setters or the
 * Builder. Fields left unset stay null, and the Builder passes its two references through
 * unchanged. Two packs are equal only when both fields match.
 */
package com.avast.bc.policy.tasks.core.model.client;

import com.google.common.base.Objects;

public class CargoRPack {
    private Long ack;
    private CargoRMsg load;

    public CargoRPack() {
    }

    public CargoRPack(Long ack, CargoRMsg load) {
        this.ack = ack;
        this.load = load;
    }

    public Long getAck() {
        return this.ack;
    }

    public void setAck(Long ack) {
        this.ack = ack;
    }

    public CargoRMsg getLoad() {
        return this.load;
    }

    public void setLoad(CargoRMsg load) {
        this.load = load;
    }

    public int hashCode() {
        // The array is hashed position by position, so both fields null gives 31 * 31 = 961, and
        // the order of fields here must match the fields compared in equals.
        return Objects.hashCode(new Object[]{this.ack, this.load});
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            CargoRPack other = (CargoRPack)obj;
            // Each field is compared null-safely, so a null ack matches only another null ack.
            return Objects.equal(this.ack, other.ack) && Objects.equal(this.load, other.load);
        } else {
            return false;
        }
    }

    private CargoRPack(CargoRPack.Builder builder) {
        this.ack = builder.ack;
        this.load = builder.load;
    }

    public static CargoRPack.Builder newBuilder() {
        return new CargoRPack.Builder();
    }

    public static class Builder {
        private Long ack;
        private CargoRMsg load;

        public Builder() {
        }

        public CargoRPack.Builder withAck(Long ack) {
            this.ack = ack;
            return this;
        }

        public CargoRPack.Builder withLoad(CargoRMsg load) {
            this.load = load;
            return this;
        }

        public CargoRPack build() {
            return new CargoRPack(this);
        }
    }
}
