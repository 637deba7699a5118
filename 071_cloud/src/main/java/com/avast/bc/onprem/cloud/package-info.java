@NonNullApi
package com.avast.bc.onprem.cloud;

import org.springframework.lang.NonNullApi;
