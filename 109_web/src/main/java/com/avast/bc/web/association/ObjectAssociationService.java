/*
 * Resolves the company group and company that an identified object belongs to.
 */
package com.avast.bc.web.association;

import com.avast.business.exception.BusinessConsoleException;

public interface ObjectAssociationService {

    ObjectAssociation getObjectAssociation(ObjectIdentification identification) throws BusinessConsoleException;

}
