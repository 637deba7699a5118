/*
 * Supplies a VpnProvider whose license update and delete calls only write an info log line with
 * the account key, plus the license for updates. No license is stored, sent or removed, and
 * callers get no error.
 */
package com.avast.bc.onpremise.config;

import com.avast.bc.vpn.License;
import com.avast.bc.vpn.VpnProvider;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@Slf4j
public class OnPremVpnConfiguration {

    @Bean
    public VpnProvider vpnProvider() {
        return new VpnProvider() {
            @Override
            public void updateLicense(String vpnAccountKey, License license) {
                // The license is formatted through its toString, so whatever that method prints
                // ends up in the log.
                LOGGER.info("Update license [{}] for account key [{}], but not implemented", license, vpnAccountKey);
            }

            @Override
            public void deleteLicense(String vpnAccountKey) {
                LOGGER.info("Delete license for vpn account key [{}], but not implemented", vpnAccountKey);
            }
        };
    }
}
