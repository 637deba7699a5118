/*
 * Checks that copy() of an AccountRecord keeps the version and the valid flag set to false, and
 * that it yields an object equal to the original.
 */
package com.avast.avm.account.impl.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.protobuf.ByteString;

import org.junit.jupiter.api.Test;

class AccountRecordTest {

    @Test
    void copyKeepsIdVersionAndValidFlag() {
        AccountRecord record = new AccountRecord();
        record.setId(ByteString.copyFromUtf8("account"));
        record.setVersion(3);
        record.setValid(false);

        AccountRecord copy = (AccountRecord) record.copy();

        assertEquals(3, copy.getVersion());
        assertFalse(copy.isValid());
        assertEquals(record, copy);
    }
}
