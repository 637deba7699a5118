package com.avast.bc.nps.impl.dao;

/**
 * Status of NPS.
 * 
 *
 */
public enum NpsStatus {
    /**
     * NPS score is submitted
     */
    SUBMITTED,

    /**
     * NPS score survey is canceled or aborted by client
     */
    CANCELED;

}
