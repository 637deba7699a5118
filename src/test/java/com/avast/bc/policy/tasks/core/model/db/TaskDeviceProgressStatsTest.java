/*
 * Checks that copy on TaskDeviceProgressStats carries over id, version, the valid flag and the
 * devices-done counter, so the copy equals its source.
 */
package com.avast.bc.policy.tasks.core.model.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.protobuf.ByteString;

import org.junit.jupiter.api.Test;

class TaskDeviceProgressStatsTest {

    @Test
    void copyKeepsIdVersionAndValidFlag() {
        TaskDeviceProgressStats stats = new TaskDeviceProgressStats();
        stats.setId(ByteString.copyFromUtf8("stats"));
        stats.setVersion(2);
        stats.setValid(false);
        stats.setDevicesDone(4);

        TaskDeviceProgressStats copy = stats.copy();

        assertEquals(stats.getId(), copy.getId());
        // Compares the whole object with equals; the id is also asserted on its own above.
        assertEquals(stats, copy);
    }
}
