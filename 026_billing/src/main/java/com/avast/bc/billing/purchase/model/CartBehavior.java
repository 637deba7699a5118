package com.avast.bc.billing.purchase.model;

/**
 * Each constant's string value is its own name, so renaming a constant changes the value that
 * getValue returns.
 */
public enum CartBehavior {

    CRCROSS, // Display a cross X at top right of the cart, close it on click (top priority)
    CRUP, // Display a cross X at top right of the cart, close it on click (if not CRCROSS)
    CRALL, // Display a cross X at top right of the cart, close it on click on everything in the root of the page
    CRNO, // prevent close on click everywhere in the page (excluded elements can be declared)
    LPON, // force display of the live pricing
    LPOFF, // prevent display of the live pricing
    VSON, // turn on verification stack, uses qt
    VSOFF, // turn off verification stack, uses qt
    VSQTOFF, // turn off quantity selector in verification stack
    VSCRON, // turn on cross on verification stack
    VSCROFF, // turn off cross on verification stack
    VSLPON, // turn on live pricing in verification stack
    VSLPOFF, // turn off live pricing verification stack
    PPYEAR, // Show the price per year
    PPMONTH, // Show the price per month
    PMHIDE, // Hide the price offers market information
    PMSHOW; // Show the price offers market information

    private final String value;

    /**
     * Enum constructors cannot call name() before it is set, but name() is already available here.
     */
    CartBehavior() {
        value = name();
    }

    public String getValue() {
        return value;
    }

}
