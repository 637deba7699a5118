package com.avast.bc.cache;

public interface Pointcut {
    
    /**
     * Tells if this pointcut is satisfied by {@code joinPoint}.
     */
    boolean isSatisfied(final JoinPoint joinPoint);
    
    /**
     * Creates compound pointcet which satisfies on a join point which satisfies both, this pointcut and {@code pointcut}.
     * @param pointcut pointcut to use for creation of a compound pointcut, must not be {@code null}.
     * @return compound pointcut.
     */
    default Pointcut and(final Pointcut pointcut) {
        
        // Null is rejected when the pointcuts are combined, not later when they are evaluated.
        if (pointcut == null) {
            throw new IllegalArgumentException("Poincut must not be null");
        }
        
        // Uses short-circuit evaluation: the given pointcut is not consulted when this one is not
        // satisfied.
        return (jp) -> isSatisfied(jp) && pointcut.isSatisfied(jp);
    }
}
