/*
 * Declares renaming of filter and sort parameter names for queries.
 */
package com.avast.bc.patch;

public interface OpenStackParamConverter {

    String convertFilterParam(String param);

    String convertSortParam(String param);
}
