/*
 * Unchecked sharding failure whose message is passed unchanged to RuntimeException.
 */
package com.avast.bc.sharding;

public class ShardingException extends RuntimeException
{
    public ShardingException(String cause)
    {
        super(cause);
    }
}
