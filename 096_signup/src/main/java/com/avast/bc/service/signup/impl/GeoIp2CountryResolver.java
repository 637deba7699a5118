/*
 * Resolves IP addresses to ISO country codes using the GeoLite2 country database bundled on the
 * classpath. The container's post-construct step runs init, which must happen before resolve
 * because it builds the DatabaseReader that resolve queries. The database is read once into
 * memory, and lookups never touch the resource stream again.
 */
package com.avast.bc.service.signup.impl;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.maxmind.db.Reader;
import com.maxmind.geoip2.DatabaseReader;
import com.maxmind.geoip2.exception.AddressNotFoundException;
import com.maxmind.geoip2.exception.GeoIp2Exception;
import com.maxmind.geoip2.model.CountryResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

import javax.annotation.PostConstruct;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class GeoIp2CountryResolver implements CountryResolver {

    private static final Logger LOGGER = LoggerFactory.getLogger(GeoIp2CountryResolver.class);

    private static final String GEO_IP_DATABASE = "geoip/GeoLite2-Country.mmdb";

    private DatabaseReader databaseReader;

    @PostConstruct
    public void init() throws IOException {
        ClassLoader classLoader = getClass().getClassLoader();
        // Closing the stream after build is fine because MEMORY mode has already copied the whole
        // database into memory.
        try (InputStream databaseFileAsStream = classLoader.getResourceAsStream(GEO_IP_DATABASE)) {
            databaseReader = new DatabaseReader.Builder(databaseFileAsStream).fileMode(Reader
                    .FileMode.MEMORY).build();
        }

        LOGGER.info("GeoIp2 database was loaded. [{}]", GEO_IP_DATABASE);
    }

    @Override
    public String resolve(String ipAddress) {
        LOGGER.debug("IP: [{}].", ipAddress);
        String countryCode;

        try {
            // A literal IP is parsed without a DNS lookup, but a host name would be resolved
            // through DNS; an unresolvable value raises UnknownHostException, which is an
            // IOException.
            final InetAddress inetAddress = InetAddress.getByName(ipAddress);
            final CountryResponse countryResponse = databaseReader.country(inetAddress);
            countryCode = countryResponse.getCountry().getIsoCode();
        } catch (AddressNotFoundException e) {
            LOGGER.warn(String.format("IP address [%s] not found.", ipAddress));
            countryCode = null;
        } catch (GeoIp2Exception | IOException e) {
            throw new BusinessConsoleException(String.format("IP address [%s] resolving has failed.", ipAddress), e);
        }

        LOGGER.debug("Country code: [{}].", countryCode);
        return countryCode;
    }
}
