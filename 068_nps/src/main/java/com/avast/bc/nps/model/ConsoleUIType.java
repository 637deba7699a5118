package com.avast.bc.nps.model;

/**
 * Type of the console to take into account when displaying the NPS (depending on type, we may want for instance show or not some links).
 * 
 *
 */
public enum ConsoleUIType {

    /**
     * ExtJS based UI
     */
    EXT_JS,

    /**
     * React based UI
     */
    REACT;
}
