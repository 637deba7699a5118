package com.avast.bc.service.main;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.internal.ObjectAssociation;
import com.avast.bc.common.model.internal.ObjectIdentification;

/**
 * Module Service API for {@link ObjectAssociation} operations.
 */
@Intercept
@Transactional
public interface ObjectAssociationService {

    /**
     * Returns the {@link ObjectAssociation}.
     *
     * @param objectIdentification Object identification
     */
    ObjectAssociation getObjectAssociation(ObjectIdentification objectIdentification)
            throws BusinessConsoleException;
}
