/*
 * Contract for a housekeeping job run per company, ordered through Spring's Ordered with a default
 * order of 0 and, by default, no manual transaction handling. getName reports the real class name
 * even when the task is wrapped in an AOP proxy.
 */
package com.avast.bc.housekeep;

import com.google.protobuf.ByteString;

import org.springframework.aop.support.AopUtils;
import org.springframework.core.Ordered;

public interface HouseKeepTask extends Ordered
{
    void performHouseKeepTask(ByteString companyId);
    
    default String getName()
    {
        // Without this check a proxied bean would report the generated proxy class name instead of
        // the implementation class.
        if (AopUtils.isAopProxy(this)) {
            return AopUtils.getTargetClass(this).getName();
        }
        return getClass().getName();
    }
    
    default int getOrder()
    {
        return 0;
    }
    
    default boolean usesManualTransactionManagement()
    {
        return false;
    }
}
