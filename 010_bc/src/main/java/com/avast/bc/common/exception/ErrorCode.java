package com.avast.bc.common.exception;

import java.io.Serializable;

/**
 * Equality, hashCode and ordering use only the key. Two codes with the same key but different
 * message keys are equal. It is serializable, as the exceptions that carry it are.
 */
public abstract class ErrorCode implements Comparable<ErrorCode>, Serializable {
    /**
     * Stays -1 when the no-argument constructor is used.
     */
    protected int key = -1;
    protected String messageKey = null;

    protected ErrorCode() {

    }

    protected ErrorCode(int key) {
        this.key = key;
    }

    protected ErrorCode(int key, String messageKey) {
        this.key = key;
        this.messageKey = messageKey;
    }

    public int getKey() {
        return key;
    }

    public String getMessageKey() {
        return messageKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ErrorCode)) {
            return false;
        }

        ErrorCode errorCode = (ErrorCode) o;

        if (key != errorCode.key) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return key;
    }

    @Override
    public int compareTo(ErrorCode o) {
        return Integer.compare(key, o.getKey());
    }

    @Override
    public String toString() {
        return "ErrorCode{" +
                "key=" + key +
                ", messageKey='" + messageKey + '\'' +
                '}';
    }
}
