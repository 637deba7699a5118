@NonNullApi
package com.avast.bc.billing.purchase.model;

import org.springframework.lang.NonNullApi;
