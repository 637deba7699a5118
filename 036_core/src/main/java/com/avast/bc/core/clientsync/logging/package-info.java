@NonNullApi
package com.avast.bc.core.clientsync.logging;

import org.springframework.lang.NonNullApi;
