/*
 * Enumerates the sources a station's importSource field can hold.
 */
package com.avast.bc.station.model;

public enum ImportSource {

    NEM,

    SBC_ADNM,

    MOVE,

    RA
    ;
}
