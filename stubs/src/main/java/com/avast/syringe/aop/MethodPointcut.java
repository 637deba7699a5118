// Small replacement written for this project: selects the methods that an interceptor applies to.
package com.avast.syringe.aop;

import java.lang.reflect.Method;

public interface MethodPointcut {

    boolean accept(Method method);
}
