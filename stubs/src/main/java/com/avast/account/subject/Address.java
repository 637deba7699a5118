// Small replacement written for this project: the address of a subject checked against the denied subject list.
package com.avast.account.subject;

public final class Address {

    private final String city;
    private final String street;

    private Address(String city, String street) {
        this.city = city;
        this.street = street;
    }

    public static Builder address() {
        return new Builder();
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public static final class Builder {

        private String city;
        private String street;

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder street(String street) {
            this.street = street;
            return this;
        }

        public Address get() {
            return new Address(city, street);
        }
    }
}
