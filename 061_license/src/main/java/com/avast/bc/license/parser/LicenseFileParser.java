/*
 * Reads a license file in INI form and reports its contents to a listener as a series of
 * callbacks. parse first tries to load the whole input as INI; on success any signature comes from
 * a Signature section. Otherwise the trailing block of non-blank lines is taken as an appended
 * signature, reported, and cut off before the rest is loaded. Then the customer data from the
 * Certificates section and each Certificate section with its feature sub-sections are reported in
 * start, feature, end order. The Ini instance and the current listener are fields shared by all
 * helpers, and the input stream must be resettable to its start.
 */
package com.avast.bc.license.parser;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.internal.product.LicenseType;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.license.generator.certificate.policy.LicenseTypePolicy;
import com.google.common.io.ByteStreams;
import com.google.protobuf.ByteString;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.ini4j.Ini;

public class LicenseFileParser {

    /**
     * Section and key names looked up in the INI content; Signature serves as both a section and a
     * key.
     */
    private final String FILE_SECTION_SIGNATURE = "Signature";
    private final String FILE_KEY_SIGNATURE_SIGNATURE = "Signature";
    private final String FILE_SECTION_CERTIFICATES = "Certificates";
    private final String FILE_KEY_CERTIFICATES_CUSTOMER_NAME = "CustomerName";
    private final String FILE_KEY_CERTIFICATES_CUSTOMER_NUMBER = "CustomerNumber";
    private final String FILE_KEY_CERTIFICATES_CUSTOMER_COMPANY = "CustomerCompany";
    private final String FILE_KEY_CERTIFICATES_CERTIFICATE_COUNT = "CertificateCount";
    private final String FILE_SECTION_CERTIFICATE = "Certificate";
    private final String FILE_KEY_CERTIFICATE_LICENSE_ID = "LicenseId";
    private final String FILE_KEY_CERTIFICATE_ISSUED_DATE = "Issued";
    private final String FILE_KEY_CERTIFICATE_UPDATE_VALID_THRU = "UpdateValidThru";
    private final String FILE_KEY_CERTIFICATE_LICENSE_COUNT = "LicenseCount";
    private final String FILE_KEY_CERTIFICATE_FEATURE = "Feature";
    private final String FILE_KEY_CERTIFICATE_LICENSE_FAMILY = "LicenseFamily";
    private final String FILE_KEY_CERTIFICATE_LICENSE_TYPE = "LicenseType";

    /**
     * Holds the loaded INI data that every getter reads; it is loaded from either the original or
     * the stripped input.
     */
    private final Ini iniParser = new Ini();
    private LicenseFileParserListener listener;

    /**
     * A ByteArrayInputStream can be reset to position zero without a mark, which the signature
     * helpers rely on.
     */
    public void parse(final ByteString input, final LicenseFileParserListener listener) throws IOException {
        parse(new ByteArrayInputStream(input.toByteArray()), listener);
    }

    /**
     * After the first load has consumed the stream, the signature helpers rewind it, up to twice
     * on the appended-signature path.
     */
    public void parse(final InputStream inputStream, final LicenseFileParserListener listener) throws IOException {
        // Stored so mapCertificate and the signature helpers can call it without passing it along.
        this.listener = listener;
        try {
            // try to parse the content of the input stream as an INI file
            iniParser.load(inputStream);
            // the INI parsing was successful - it means that no embedded signature was found and we need
            // to find it in the form of signature section in the INI file.
            parseIniSignature(inputStream);
        } catch(final IOException e) {
            // the parsing failed, it means there is an embedded signature - notify the listener about it
            parseAttachedSignature(inputStream);
            // strip the signature from the given input stream, we get a new stream back
            final InputStream stripped = stripSignature(inputStream);
            // try to parse the stripped input stream as an INI file
            iniParser.load(stripped);
        }
        // parse the already loaded definition of the license file and notify the listener about the certificates
        parseDefinition();
    }

    private void parseIniSignature(InputStream inputStream) throws IOException {
        // move position to start of the stream
        inputStream.reset();
        // Rereads the whole raw input to find the signature text within it.
        final byte[] byteContent = ByteStreams.toByteArray(inputStream);
        final String stringContent = new String(byteContent);
        final String signature = iniParser.get(FILE_SECTION_SIGNATURE, FILE_KEY_SIGNATURE_SIGNATURE, String.class);
        // No signature key, or an empty one, means no onSignature call at all.
        if(signature == null || signature.isEmpty()) {
            return;
        }

        // Everything before the first occurrence of the signature value counts as signed content;
        // e.g. for 'A\n[Signature]\nSignature=XYZ' the stripped text is
        // 'A\n[Signature]\nSignature='.
        final int signatureIndex = stringContent.indexOf(signature);
        final String stripedStringContent = stringContent.substring(0, signatureIndex);
        // If the signature value sits at the very start, nothing precedes it and no signature is
        // reported.
        if(stripedStringContent.isEmpty()) {
            return;
        }
        final ByteString stripedContent = ByteString.copyFrom(stripedStringContent.getBytes());
        this.listener.onSignature(signature, stripedContent);
    }

    /**
     * Reports each line of the trailing signature block, paired with the content that precedes the
     * block.
     */
    private void parseAttachedSignature(InputStream inputStream) throws IOException {
        // move position to start of the stream
        inputStream.reset();
        // convert the stream to string, list of lines and reverse it
        final String originalContent = streamToString(inputStream);
        // String.split drops trailing empty strings, so the reversed list starts at the last
        // non-empty line.
        final List<String> lines = stringToLines(originalContent);
        Collections.reverse(lines);
        // the lines at the end of the input must contain the attached signature.
        // get those lines and remove them from the list of lines
        final List<String> signatureLines = removeFirstNonEmptyLines(lines);
        // move position to start of the INPUT stream
        inputStream.reset();
        // get the content of the input stream and find the content of provided signatures
        // retrieve the stripped content and notify the listener
        final byte[] byteContent = ByteStreams.toByteArray(inputStream);
        final String stringContent = new String(byteContent);
        // The block lines are in reverse file order, so the smallest index is the earliest
        // signature line; e.g. with SIG1 then SIG2 after a blank line, the cut falls at SIG1. At
        // least one non-blank trailing line is needed for get to return a value.
        final int signatureIndex = signatureLines.stream().map(stringContent::indexOf).min(Integer::compare).get();
        final String stripedStringContent = stringContent.substring(0, signatureIndex);
        final ByteString stripedContent = ByteString.copyFrom(stripedStringContent.getBytes());
        // The listener receives the lines last-first, each with the same stripped content.
        signatureLines.forEach(s -> this.listener.onSignature(s, stripedContent));
    }

    /**
     * Reports one certificate section as its header values, then one feature callback per
     * sub-section, then the end; missing or non-numeric values arrive as null.
     */
    private void mapCertificate(final String section) {
        // retrieve the data
        final String licenseId = getLicenseId(section);
        final Long issuedDate = getIssuedDate(section);
        final Long updateValidThru = getUpdateValidThru(section);
        final Long count = getLicenseCount(section);
        final String feature = getFeature(section);
        final String licenseFamily = getLicenseFamily(section);
        final LicenseType licenseType = mapLicenceType(section);
        // The product code is derived from the license type through LicenseTypePolicy, not read
        // from the file.
        final ProductCode productCode = mapProductCode(licenseType);
        // call listener
        this.listener.onCertificateStart(section, licenseId, issuedDate, updateValidThru, count, feature, licenseFamily, licenseType, productCode);
        // get features for the certificate
        List<String> subSections = collectCertificateSubSections(section);
        for (String subsection : subSections) {
            // A sub-section without a Feature value yields a null feature, which is still passed
            // on.
            final BCLicenseFeature licenseFeature = mapFeature(subsection);
            // call listener
            this.listener.onCertificateFeature(section, licenseFeature);
        }
        // call listener
        this.listener.onCertificateEnd(section);
    }

    private LicenseType mapLicenceType(String section) {
        Long licenseType = getLicenseType(section);
        // A missing or non-numeric type gives null; otherwise the number goes through
        // LicenseType.fromValue.
        return licenseType == null ? null : LicenseType.fromValue(licenseType.intValue());
    }

    private ProductCode mapProductCode(LicenseType licenseType) {
        // A null type yields a null product code without consulting the policy.
        if(licenseType == null) {
            return null;
        }
        final LicenseTypePolicy licenseTypePolicy = new LicenseTypePolicy();
        final ProductCode result = licenseTypePolicy.getProductCode(licenseType);
        return result;
    }

    private BCLicenseFeature mapFeature(final String section) {
        final String feature = getFeature(section);
        final BCLicenseFeature result = ((feature == null) || (feature.isEmpty()) ? null : BCLicenseFeature.fromString(feature));
        return result;
    }

    /**
     * Customer data is reported even when no certificates follow, and onLicenseEnd comes after
     * every certificate callback.
     */
    private void parseDefinition() {
        final String name = getCustomerName();
        final String number = getCustomerNumber();
        final String company = getCustomerCompany();
        this.listener.onLicenseStart(name, number, company);

        // get the number of the certificates - if it is greater than zero, process the certificates
        final Long certCount = getCertificateCount();
        // A missing, non-numeric or zero count skips every certificate section even if some exist;
        // the count is not compared with how many sections are found.
        if (certCount != null && certCount > 0) {
            // get certificate sections and process them
            final List<String> certificateSections = collectCertificateSections();
            // The sections come from a set, so their order is not fixed.
            certificateSections.forEach(this::mapCertificate);
        }

        // notify the listener about end of the definition
        this.listener.onLicenseEnd();
    }

    private String getCustomerName() {
        return iniParser.get(FILE_SECTION_CERTIFICATES, FILE_KEY_CERTIFICATES_CUSTOMER_NAME, String.class);
    }

    private String getCustomerNumber() {
        return iniParser.get(FILE_SECTION_CERTIFICATES, FILE_KEY_CERTIFICATES_CUSTOMER_NUMBER, String.class);
    }

    private String getCustomerCompany() {
        return iniParser.get(FILE_SECTION_CERTIFICATES, FILE_KEY_CERTIFICATES_CUSTOMER_COMPANY, String.class);
    }

    private List<String> collectCertificateSections() {
        // Keys are cut at the first dot, so 'Certificate1.Feature2' counts as 'Certificate1', and
        // the set removes duplicates.
        final Set<String> certificateSections = iniParser.keySet().stream()
                .map(section -> section.split("\\.")[0])
                .filter(section -> {
                    // Certificates also starts with Certificate and is longer than it, so it is
                    // excluded by name here.
                    if(section.equals(FILE_SECTION_CERTIFICATES)) {
                        return false;
                    }
                    // there could be features of the certificates written as "Certificate.X"
                    if(section.length() <= FILE_SECTION_CERTIFICATE.length()) {
                        return false;
                    }
                    // A bare Certificate name with nothing after the prefix was rejected above;
                    // what remains must begin with Certificate, e.g. Certificate2 passes and
                    // Signature fails.
                    final String subName = section.substring(0, FILE_SECTION_CERTIFICATE.length());
                    if(!subName.equals(FILE_SECTION_CERTIFICATE)) {
                        return false;
                    }
                    return true;
                })
                .collect(Collectors.toSet());
        return new ArrayList<>(certificateSections);
    }

    private List<String> collectCertificateSubSections(final String forSection) {
        // Matches full section names, dotted ones included, that begin with the certificate name
        // and are longer than it, e.g. Certificate1.A for Certificate1.
        final List<String> certificateSections = iniParser.keySet().stream()
                .filter(section -> {
                    if(section.equals(forSection)) {
                        return false;
                    }
                    // there could be features of the certificates written as "Certificate.X"
                    if(section.length() <= forSection.length()) {
                        return false;
                    }
                    final String subName = section.substring(0, forSection.length());
                    if(!subName.equals(forSection)) {
                        return false;
                    }
                    return true;
                })
                .collect(Collectors.toList());
        return certificateSections;
    }

    /**
     * Returns null for a missing key, an empty value or text Long.valueOf cannot parse; e.g. '42'
     * gives 42 and 'x42' gives null.
     */
    private Long getValueAsNumber(final String ofSection, final String keyName) {
        final String strValue = iniParser.get(ofSection, keyName, String.class);
        if(strValue == null || strValue.isEmpty()) {
            return null;
        }
        try {
            return Long.valueOf(strValue);
        } catch(final NumberFormatException e) {
            return null;
        }
    }

    private Long getCertificateCount() {
        return getValueAsNumber(FILE_SECTION_CERTIFICATES, FILE_KEY_CERTIFICATES_CERTIFICATE_COUNT);
    }

    private Long getIssuedDate(final String ofSection) {
        return getValueAsNumber(ofSection, FILE_KEY_CERTIFICATE_ISSUED_DATE);
    }

    private String getLicenseId(final String ofSection) {
        return iniParser.get(ofSection, FILE_KEY_CERTIFICATE_LICENSE_ID, String.class);
    }

    private Long getUpdateValidThru(final String ofSection) {
        return getValueAsNumber(ofSection, FILE_KEY_CERTIFICATE_UPDATE_VALID_THRU);
    }

    private Long getLicenseCount(final String ofSection) {
        return getValueAsNumber(ofSection, FILE_KEY_CERTIFICATE_LICENSE_COUNT);
    }

    private String getFeature(final String ofSection) {
        return iniParser.get(ofSection, FILE_KEY_CERTIFICATE_FEATURE, String.class);
    }

    private String getLicenseFamily(final String ofSection) {
        return iniParser.get(ofSection, FILE_KEY_CERTIFICATE_LICENSE_FAMILY, String.class);
    }

    private Long getLicenseType(final String ofSection) {
        return getValueAsNumber(ofSection, FILE_KEY_CERTIFICATE_LICENSE_TYPE);
    }

    /**
     * Rewinds and removes the same trailing block of non-blank lines that parseAttachedSignature
     * reported, then returns the rest as a new UTF-8 stream.
     */
    private InputStream stripSignature(InputStream inputStream) throws IOException {
        inputStream.reset();
        final String originalContent = streamToString(inputStream);
        final List<String> lines = stringToLines(originalContent);
        Collections.reverse(lines);
        removeFirstNonEmptyLines(lines);
        // Reversed back so the remaining lines are in file order; the blank line that preceded the
        // signature stays at the end.
        Collections.reverse(lines);
        // Lines are rejoined with \n, so CRLF endings become LF.
        final String strippedContent = linesToString(lines);
        final InputStream strippedStream = stringToStream(strippedContent);
        return strippedStream;
    }

    private String streamToString(InputStream inputStream) {
        // Decoded with the platform default charset; no trailing newline is added, and joining an
        // ordered parallel stream keeps the line order.
        final String result = new BufferedReader(new InputStreamReader(inputStream))
                .lines()
                .parallel().collect(Collectors.joining("\n"));
        return result;
    }

    private List<String> stringToLines(String string) {
        // Splits on LF or CRLF.
        final List<String> result = Arrays.stream(string.split("\\r?\\n")).collect(Collectors.toList());
        return result;
    }

    /**
     * Removes lines from the front of the given list until the first blank or whitespace-only
     * line, which stays in the list; the removed lines are returned trimmed.
     */
    private List<String> removeFirstNonEmptyLines(List<String> lines) {
        final List<String> removedLines = new ArrayList<>();
        while(lines.size() > 0) {
            final String line = lines.get(0).trim();
            if(line.isEmpty()) {
                break;
            }
            removedLines.add(line);
            lines.remove(0);
        }
        return removedLines;
    }

    private String linesToString(List<String> lines) {
        final String result = lines.stream().collect(Collectors.joining("\n"));
        return result;
    }

    private InputStream stringToStream(String string) {
        final InputStream result = new ByteArrayInputStream(string.getBytes(StandardCharsets.UTF_8));
        return result;
    }

}
