/*
 * Two kinds of subscription change: a product activated or deactivated.
 */
package com.avast.bc.billing.subscription;

public enum SubscriptionAction {

    ACTIVATED, DEACTIVATED

}
