package com.avast.bc.billing.payment.connector;

/**
 * Provides VAT rates for ISO country codes and tax codes
 * 
 */
public interface VatRateSource {

    /**
     * Returns VAT rate percentage for country and tax category code.
     * 
     * @param country - ISO 3166-1 Alpha 2 country code (NOT NULL)
     * @param taxCode - TaxR tax class code (CAN BE NULL)
     * @param region - Country region (State)
     * @return VAT rate percentage (0-100%)
     */
    float getVatRate(String country, String taxCode, String region);

}
