/*
 * Mutable bean describing one store entry for a company, filled through setters and read through
 * getters. Nothing in it computes, checks or links the values it holds.
 */
package com.avast.bc.billing.web;

import com.avast.bc.billing.common.CurrencyDetails;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.model.web.TrialState;

import java.math.BigDecimal;

/**
 * One product as the store shows it to a company: its name and description, whether the company
 * has it, its trial state, how many devices have it or could get it, and its prices.
 */
public class StoreItem {

    /**
     * Identifies the product; the other fields describe it for one company.
     */
    private ProductCode productCode;
    /**
     * Null until set, like every other reference field here.
     */
    private TrialState trialState;
    private String name;
    private String description;
    /**
     * Whether the company already has the product; a primitive, so false until set.
     */
    private boolean active;
    /**
     * Code, symbol and symbol side used to display the price fields.
     */
    private CurrencyDetails currencyDetails;
    /**
     * Both counts are primitives, so they are zero until set, and the class does not relate them
     * to each other or to the prices.
     */
    private int deviceCount;
    private int availableDeviceCount;
    /**
     * Prices are BigDecimal, with no scale or rounding applied in this class.
     */
    private BigDecimal availableDevicePrice;
    /**
     * Stored beside itemPrice and price; no rule in this class ties the three together.
     */
    private PriceType priceType;
    private BigDecimal itemPrice;
    private BigDecimal price;

    public ProductCode getProductCode() {
        return productCode;
    }

    public void setProductCode(ProductCode productCode) {
        this.productCode = productCode;
    }

    public TrialState getTrialState() {
        return trialState;
    }

    public void setTrialState(TrialState trialState) {
        this.trialState = trialState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public CurrencyDetails getCurrencyDetails() {
        return currencyDetails;
    }

    public void setCurrencyDetails(CurrencyDetails currencyDetails) {
        this.currencyDetails = currencyDetails;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public int getAvailableDeviceCount() {
        return availableDeviceCount;
    }

    public void setAvailableDeviceCount(int availableDeviceCount) {
        this.availableDeviceCount = availableDeviceCount;
    }

    public BigDecimal getAvailableDevicePrice() {
        return availableDevicePrice;
    }

    public void setAvailableDevicePrice(BigDecimal availableDevicePrice) {
        this.availableDevicePrice = availableDevicePrice;
    }

    public PriceType getPriceType() {
        return priceType;
    }

    public void setPriceType(PriceType priceType) {
        this.priceType = priceType;
    }

    public BigDecimal getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(BigDecimal itemPrice) {
        this.itemPrice = itemPrice;
    }

    public BigDecimal getPrice() {
        return price;
    }

    /**
     * Stored as given; null and negative amounts are accepted.
     */
    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
