package com.avast.bc.labs.domainProtectionService;

import com.avast.bc.labs.domainProtectionService.model.ComplexDomainInfo;
import com.avast.bc.labs.domainProtectionService.model.Domain;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Domain protection: finds domains that look like a company's domain and tells what is known
 * about a domain.
 */
public interface DpsService {

    /**
     * Domains similar to the given one, each with whether it is registered and how far it is from
     * the given name.
     */
    List<Domain> getDomainLookup(ByteString companyId, String domain);

    /**
     * The addresses the domain resolves to, with what the IP info service knows about each.
     */
    ComplexDomainInfo getDomainInfo(String domain);
}
