/*
 * Decides, for each proxied call, whether the method should run in a transaction.
 */
package com.avast.bc.common.transaction;

import java.lang.reflect.Method;

public interface MethodTransactionPolicy {


	boolean isTransactional(Object proxy, Method method, Object[] args);


}
