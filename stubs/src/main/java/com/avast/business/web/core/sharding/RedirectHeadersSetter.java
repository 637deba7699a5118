// Small replacement written for this project: sets the headers that redirect a client to another data center.
package com.avast.business.web.core.sharding;

public interface RedirectHeadersSetter {
}
