/*
 * Keeps a parameter only when it carries a real value. Null, a negative Integer or Long, and an
 * empty String all count as absent.
 */
package com.avast.bc.ipm.impl.debug;

import com.avast.bc.ipm.model.InProductMessagingParameterValuePair;
import com.google.common.base.Predicate;

public final class NoValueFilteringPredicate implements Predicate<InProductMessagingParameterValuePair> {
    @Override
    public boolean apply(InProductMessagingParameterValuePair paramValuePair) {
        Object value = paramValuePair.getValue();
        if (value == null) {
            return false;
        }

        if (value instanceof Integer) {
            return hasValue((Integer) value);
        } else if (value instanceof String) {
            return hasValue((String) value);
        } else if (value instanceof Long) {
            return hasValue((Long) value);
        } else {
            // Any other value type, such as a Boolean, throws here, which aborts the whole
            // filtering call rather than skipping the entry.
            throw new RuntimeException("Unknown type IPM parameter value: " + value.getClass().getName());
        }
    }

    private boolean hasValue(Integer integer) {
        // Zero counts as a value, so a count of 0 is kept and only the -1 style markers are
        // removed.
        return integer >= 0;
    }

    private boolean hasValue(String string) {
        return !string.isEmpty();
    }

    private boolean hasValue(Long longValue) {
        return longValue >= 0;
    }
}
