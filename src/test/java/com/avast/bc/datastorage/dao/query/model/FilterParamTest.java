/*
 * Unit tests for how a FilterParam turns a filter's raw string into a query value, chosen by the
 * filter type and the mapped column type. Each test builds a param through the helper, then calls
 * getValue or isId and checks either the converted value or the ConstrainedQueryException. That
 * exception carries the raw text among its incorrect-format fields. No state is shared between
 * tests.
 */
package com.avast.bc.datastorage.dao.query.model;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowableOfType;

import com.avast.bc.common.exception.datastorage.ConstrainedQueryException;
import com.avast.bc.common.model.db.StationDeviceType;
import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.bc.common.model.web.query.filter.FilterType;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;

class FilterParamTest {

    /**
     * Column and field names are fixed, so only the mapped type, filter type and raw value vary
     * between tests.
     */
    private static FilterParam param(Class<?> mappedType, FilterType type, String value) {
        return new FilterParam("col", mappedType, new Filter("field", type, value));
    }

    /**
     * Encodes with the URL-safe Base64 alphabet and no padding, the form in which the id tests
     * feed bytes to the param.
     */
    private static String base64(byte... bytes) {
        return Base64.encodeBase64URLSafeString(bytes);
    }

    @Test
    void numericValueIsReadWithPeriodAsDecimalPoint() {
        // The comma is read as a grouping mark and the period as the decimal point, so "1,234.5"
        // becomes 1234.5. The result is a Double even though the mapped type is Integer.
        assertThat(param(Integer.class, FilterType.NUMERIC, "1,234.5").getValue()).isEqualTo(1234.5d);
    }

    @Test
    void unparsableNumberIsRefusedWithTheRawValue() {
        FilterParam param = param(Integer.class, FilterType.NUMERIC, "ten");

        // Construction succeeded on the line above, so the parse failure is expected only when
        // getValue runs.
        ConstrainedQueryException e = catchThrowableOfType(param::getValue, ConstrainedQueryException.class);

        // The detail holds the offending raw text itself, not the field name.
        assertThat(e.getErrorDetail().getIncorrectFormatFields()).containsExactly("ten");
    }

    @Test
    void dateMustBeAWholeTimestamp() {
        // A whole millisecond count comes back as a Long unchanged.
        assertThat(param(Long.class, FilterType.DATE, "1500000000000").getValue()).isEqualTo(1500000000000L);

        // A fractional value such as "1.5" is refused rather than truncated to 1.
        ConstrainedQueryException e = catchThrowableOfType(param(Long.class, FilterType.DATE, "1.5")::getValue,
                ConstrainedQueryException.class);
        assertThat(e.getErrorDetail().getIncorrectFormatFields()).containsExactly("1.5");
    }

    @Test
    void listOfIdsDecodesEveryEntryFromBase64() {
        // Two Base64 entries are joined by a comma. A ByteString mapped type is what makes isId
        // true.
        FilterParam param = param(ByteString.class, FilterType.LIST, base64((byte) 1, (byte) 2) + "," + base64((byte) 3));

        assertThat(param.isId()).isTrue();
        // getValue returns Object, so the cast exposes the array; each entry is decoded to bytes,
        // in input order.
        assertThat((Object[]) param.getValue())
                .containsExactly(ByteString.copyFrom(new byte[] {1, 2}), ByteString.copyFrom(new byte[] {3}));
    }

    @Test
    void listOfOtherValuesStaysStrings() {
        // The trailing comma yields no empty third entry. The entries stay Strings and are not
        // parsed to the Integer mapped type.
        assertThat((Object[]) param(Integer.class, FilterType.LIST, "1,2,").getValue()).containsExactly("1", "2");
    }

    @Test
    void stringForAnIdColumnIsDecodedToBytes() {
        // Even a single STRING value is Base64-decoded when the column maps to ByteString.
        assertThat(param(ByteString.class, FilterType.STRING, base64((byte) 7, (byte) 8)).getValue())
                .isEqualTo(ByteString.copyFrom(new byte[] {7, 8}));
    }

    @Test
    void stringForDeviceTypeColumnFallsBackToUnknown() {
        assertThat(param(StationDeviceType.class, FilterType.STRING, "SERVER").getValue()).isEqualTo(StationDeviceType.SERVER);
        // A name with no matching constant gives UNKNOWN instead of an error.
        assertThat(param(StationDeviceType.class, FilterType.STRING, "toaster").getValue()).isEqualTo(StationDeviceType.UNKNOWN);
    }

    @Test
    void booleanIsTrueOnlyForTrueInAnyCase() {
        // Matching ignores case, so "TRUE" is true; any other text, such as "yes", is false with
        // no error.
        assertThat(param(Boolean.class, FilterType.BOOLEAN, "TRUE").getValue()).isEqualTo(true);
        assertThat(param(Boolean.class, FilterType.BOOLEAN, "yes").getValue()).isEqualTo(false);
    }
}
