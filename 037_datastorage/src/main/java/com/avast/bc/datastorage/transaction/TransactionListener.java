/*
 * Hooks the transaction client calls after a commit or on failure.
 */
package com.avast.bc.datastorage.transaction;

public interface TransactionListener {

    void afterCommit();

    void onError(Exception exception);
}
