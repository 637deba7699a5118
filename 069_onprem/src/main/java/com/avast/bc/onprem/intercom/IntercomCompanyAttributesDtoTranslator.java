/*
 * Builds the web DTO for a company attribute update from the company id, name and dynamic
 * attributes. The online Intercom publisher in this package posts the result.
 */
package com.avast.bc.onprem.intercom;

import com.avast.bc.intercom.model.CompanyDynamicAttributes;
import com.avast.bc.intercom.model.web.IntercomCompanyAttributesDto;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.protobuf.ByteString;

public class IntercomCompanyAttributesDtoTranslator {

    /**
     * A static helper with no state. companyDynamicAttributes must be non-null because getAll is
     * called on it.
     */
    public static IntercomCompanyAttributesDto translate(ByteString companyId, String companyName, CompanyDynamicAttributes companyDynamicAttributes) {
        IntercomCompanyAttributesDto intercomCompanyAttributesDto = new IntercomCompanyAttributesDto();
        intercomCompanyAttributesDto.setCompanyId(UUIDByteStringMapper.byteStringToUUID(companyId));

        intercomCompanyAttributesDto.setAttributes(companyDynamicAttributes.getAll());

        intercomCompanyAttributesDto.setCompanyName(companyName);

        return intercomCompanyAttributesDto;
    }
}
