/*
 * Registers two event classes on one CompanyEventRecordMapper and checks that each class name
 * resolves back to its own class, so one event's id does not shadow the other's.
 */
package com.avast.bc.patch.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.avast.bc.eventstore.impl.CompanyEventRecordMapper;
import com.avast.bc.eventstore.impl.EventIdMapper;

import org.junit.jupiter.api.Test;

class PatchDeployCompletedCompanyEventTest {

    @Test
    void eventIdDoesNotResolveToTheStatusesChangedEvent() {
        // Only the EventIdMapper is given; the other two constructor arguments are null because
        // the test calls nothing but registerEventClazz and getClazz.
        CompanyEventRecordMapper mapper = new CompanyEventRecordMapper(null, new EventIdMapper(), null);
        mapper.registerEventClazz(PatchStatusesChangedCompanyEvent.class);
        mapper.registerEventClazz(PatchDeployCompletedCompanyEvent.class);

        assertEquals(PatchStatusesChangedCompanyEvent.class, mapper.getClazz("PatchStatusesChangedCompanyEvent"));
        assertEquals(PatchDeployCompletedCompanyEvent.class, mapper.getClazz("PatchDeployCompletedCompanyEvent"));
    }
}
