package com.avast.bc.salesforce.model;

/**
 * Picks the queue a case is routed to. It is carried in the resource's SfQueue field.
 */
public enum SfQueue {
  SUPPORT, //use this for support cases
  SALES //use this for sales questions
}
