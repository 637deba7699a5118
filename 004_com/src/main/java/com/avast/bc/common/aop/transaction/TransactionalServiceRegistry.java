/*
 * Collects service objects in insertion order, keeping duplicates. It hands out a read-only view
 * that also shows services added later.
 */
package com.avast.bc.common.aop.transaction;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.inject.Named;

@Named
public class TransactionalServiceRegistry {

    private final List<Object> transactionServices;

    public TransactionalServiceRegistry() {
        this.transactionServices = Lists.newArrayList();
    }

    public void addTransactionalService(Object service) {
        this.transactionServices.add(service);
    }

    public List<Object> getTransactionServices() {
        return Collections.unmodifiableList(transactionServices);
    }
}
