/*
 * Converts company data between the web DTO and the IntercomCompany model in both directions.
 * Name, city, industry, employee count and English country name are copied unchanged. The
 * identifier is the only field that is transformed: UUIDByteStringMapper converts it to ByteString
 * on the way in and back on the way out, so the two methods mirror each other.
 */
package com.avast.bc.intercom.model.web;

import com.avast.bc.intercom.model.IntercomCompany;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;

public class IntercomCompanyDtoTranslator {

    public static IntercomCompany translate(IntercomCompanyDto intercomCompanyDto) {
        // Rejects a null DTO before any model object is built.
        ArgumentAssertion.mustNotBeNull(intercomCompanyDto, "IntercomCompanyDto");

        IntercomCompany intercomCompany = new IntercomCompany();
        // Stores the DTO identifier in the model as a ByteString.
        intercomCompany.setId(UUIDByteStringMapper.uuidToByteString(intercomCompanyDto.getId()));
        intercomCompany.setName(intercomCompanyDto.getName());
        intercomCompany.setCity(intercomCompanyDto.getCity());
        intercomCompany.setCompanyIndustry(intercomCompanyDto.getCompanyIndustry());
        intercomCompany.setEmployeesNumber(intercomCompanyDto.getEmployeesNumber());
        intercomCompany.setEnglishCountryName(intercomCompanyDto.getEnglishCountryName());
        return intercomCompany;
    }

    public static IntercomCompanyDto translate(IntercomCompany intercomCompany) {
        ArgumentAssertion.mustNotBeNull(intercomCompany, "IntercomCompany");

        IntercomCompanyDto intercomCompanyDto = new IntercomCompanyDto();
        intercomCompanyDto.setId(UUIDByteStringMapper.byteStringToUUID(intercomCompany.getId()));
        intercomCompanyDto.setName(intercomCompany.getName());
        intercomCompanyDto.setCity(intercomCompany.getCity());
        intercomCompanyDto.setCompanyIndustry(intercomCompany.getCompanyIndustry());
        intercomCompanyDto.setEmployeesNumber(intercomCompany.getEmployeesNumber());
        intercomCompanyDto.setEnglishCountryName(intercomCompany.getEnglishCountryName());
        return intercomCompanyDto;
    }
}
