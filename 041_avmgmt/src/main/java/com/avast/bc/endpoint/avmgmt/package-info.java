@NonNullApi
package com.avast.bc.endpoint.avmgmt;

import org.springframework.lang.NonNullApi;
