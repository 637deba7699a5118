/*
 * Splits a license file into lines and routes each line to the listener through section objects.
 * Before the first preamble, certificate or signature header, lines go to onOtherLine; after that,
 * each line belongs to the section opened by the most recent header. A section is processed when
 * the next header appears or the input ends, so callbacks follow file order, section by section.
 */
package com.avast.bc.license.generator.scan;

import com.avast.business.platform.license.model.LicenseFileContent;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Scanner;

import javax.inject.Named;

@Named
public class LicenseFileScanner {

    public void scan(final LicenseFileContent licenseFileContent, final LicenseFileScanningListener listener) {
        final String licenseFileString = licenseFileContent.getString();

        // Fresh factories are built on each call, so separate scans share no section state.
        List<LicenseSectionFactory> topLevelSections = topLevelSections(listener);

        LicenseSection activeSection = null;
        try (final Scanner scanner = new Scanner(licenseFileString)) {
            while (scanner.hasNextLine()) {
                final String line = scanner.nextLine();

                if (activeSection == null) {
                    // Headers are tested in list order, and the first matching factory wins.
                    Optional<LicenseSection> newSectionStart = getSectionStart(line, topLevelSections);
                    if (newSectionStart.isPresent()) {
                        activeSection = newSectionStart.get();
                        activeSection.readLine(line);
                    } else {
                        listener.onOtherLine(line);
                    }
                } else {
                    final Optional<LicenseSection> newSectionStart = getSectionStart(line, topLevelSections);
                    if (newSectionStart.isPresent()) {
                        // The current section is emitted before the header line is read into the
                        // next section.
                        activeSection.processSection();
                        activeSection = newSectionStart.get();
                        activeSection.readLine(line);
                    } else {
                        activeSection.readLine(line);
                    }
                }

            }

            // Flushes the last section, unless it already reports itself as processed.
            if (activeSection != null && !activeSection.isProcessed()) {
                activeSection.processSection();
            }
        }
    }

    private Optional<LicenseSection> getSectionStart(String line, List<LicenseSectionFactory> topLevelSections) {
        return topLevelSections.stream()
                .filter(factory -> factory.isSectionStart(line))
                .findFirst()
                .map(factory -> factory.startSection(line));
    }

    private static List<LicenseSectionFactory> topLevelSections(LicenseFileScanningListener listener) {
        return Arrays.asList(new PreambleSection(listener),
                new CertificateSection(listener),
                new SignatureSection(listener));
    }
}
