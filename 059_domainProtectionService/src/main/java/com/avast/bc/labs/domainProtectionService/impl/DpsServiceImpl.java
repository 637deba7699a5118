/*
 * A lookup trims and lower-cases the domain, then asks the DAO for a record of that company and
 * domain newer than now minus the validity. On a hit, the answer is decoded from the record's
 * JSON. On a miss, the remote service is called and its answer is stored as a new record, which is
 * only created here, never updated. Domain information passes each DNS address to the IP info
 * connector and drops addresses that get no answer.
 */
package com.avast.bc.labs.domainProtectionService.impl;

import com.avast.bc.labs.domainProtectionService.DpsService;
import com.avast.bc.labs.domainProtectionService.IpInfoConnector;
import com.avast.bc.labs.domainProtectionService.config.DomainProtectionServiceSettings;
import com.avast.bc.labs.domainProtectionService.model.ComplexDomainInfo;
import com.avast.bc.labs.domainProtectionService.model.Domain;
import com.avast.bc.labs.domainProtectionService.model.DomainProtectionResultRecord;
import com.avast.bc.labs.domainProtectionService.model.IpInfo;
import com.avast.bc.labs.domainProtectionService.persistance.DomainProtectionResultDao;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.ByteString;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Lookups go to the domain protection service; each company's result is stored and answered from
 * the store while it is younger than the configured validity. Domain information resolves the
 * domain here and asks the IP info service about each address.
 */
@Named
public class DpsServiceImpl implements DpsService {
    private static final Logger LOGGER = LoggerFactory.getLogger(DpsServiceImpl.class);

    private final DomainProtectionResultDao domainProtectionResultDao;
    private final IpInfoConnector ipInfoConnector;
    private final DomainProtectionServiceSettings settings;
    private final RestTemplate restTemplate;
    /**
     * Default-configured mapper used only for the stored JSON, separate from the RestTemplate's
     * converters.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Inject
    public DpsServiceImpl(DomainProtectionResultDao domainProtectionResultDao,
                          IpInfoConnector ipInfoConnector,
                          DomainProtectionServiceSettings settings,
                          RestTemplate restTemplate) {
        this.domainProtectionResultDao = domainProtectionResultDao;
        this.ipInfoConnector = ipInfoConnector;
        this.settings = settings;
        this.restTemplate = restTemplate;
    }

    @Override
    public List<Domain> getDomainLookup(ByteString companyId, String domain) {
        String normalizedDomain = normalize(domain);
        Instant now = Instant.now();

        // Cutoff example: with the default one-day validity and now at 12:00, a record stamped at
        // 10:00 today is reused, while one stamped at 11:00 yesterday is not.
        DomainProtectionResultRecord stored = domainProtectionResultDao.getByCompanyIdAndDomainAndTime(
                companyId, normalizedDomain, now.minus(settings.getResultValidity()));
        if (stored != null) {
            return fromJson(stored.getResult());
        }

        // The normalized domain fills the {domain} URI variable, which RestTemplate encodes. A
        // null body becomes an empty list, which is stored too and reused until it expires.
        Domain[] found = restTemplate.getForObject(settings.getEndpointUrl("/v1/lookup?domain={domain}"),
                Domain[].class, normalizedDomain);
        List<Domain> result = found == null ? Collections.emptyList() : Arrays.asList(found);

        DomainProtectionResultRecord record = new DomainProtectionResultRecord();
        record.setCompanyId(companyId);
        record.setDomain(normalizedDomain);
        // The record is stamped with the same instant used for the cutoff, so validity counts from
        // the moment of the request.
        record.setTimestamp(now);
        record.setResult(toJson(result));
        domainProtectionResultDao.create(record);

        return result;
    }

    @Override
    public ComplexDomainInfo getDomainInfo(String domain) {
        String normalizedDomain = normalize(domain);
        List<IpInfo> ipInfos = new ArrayList<>();
        for (InetAddress address : resolve(normalizedDomain)) {
            IpInfo ipInfo = ipInfoConnector.getIpInfo(address.getHostAddress());
            if (ipInfo != null) {
                ipInfos.add(ipInfo);
            }
        }
        return new ComplexDomainInfo(normalizedDomain, ipInfos);
    }

    private static String normalize(String domain) {
        // Locale.ROOT makes lower-casing independent of the server's default locale, so "
        // EXAMPLE.COM " becomes "example.com" everywhere. A null domain throws
        // NullPointerException.
        return domain.trim().toLowerCase(Locale.ROOT);
    }

    private static List<InetAddress> resolve(String domain) {
        try {
            // getAllByName may return several IPv4 and IPv6 addresses, and getDomainInfo looks up
            // each one separately.
            return Arrays.asList(InetAddress.getAllByName(domain));
        } catch (UnknownHostException e) {
            // An unknown host is treated as having no addresses, so the caller gets an empty list
            // instead of an exception.
            LOGGER.debug("Domain [{}] does not resolve.", domain);
            return Collections.emptyList();
        }
    }

    /**
     * Stored under the names that the service answers with, so the stored text reads back
     * through Domain's creator like a fresh answer.
     */
    private String toJson(List<Domain> domains) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Domain domain : domains) {
            Map<String, Object> row = new LinkedHashMap<>();
            // These keys must stay identical to the ones Domain reads, including the spelling
            // dist_levensthein.
            row.put("domain_name", domain.getDomainName());
            row.put("registered", domain.isRegistered());
            row.put("dist_levensthein", domain.getSimilarity());
            rows.add(row);
        }
        try {
            return objectMapper.writeValueAsString(rows);
        } catch (JsonProcessingException e) {
            // Fails unchecked after the remote call succeeded but before anything is stored.
            throw new IllegalStateException("Domain lookup result cannot be stored.", e);
        }
    }

    private List<Domain> fromJson(String json) {
        try {
            return Arrays.asList(objectMapper.readValue(json, Domain[].class));
        } catch (JsonProcessingException e) {
            // A stored record that cannot be parsed fails the lookup instead of falling back to
            // the remote service.
            throw new IllegalStateException("Stored domain lookup result cannot be read.", e);
        }
    }
}
