// Small replacement written for this project: sets on the current response the headers that send the client to another data center.
package com.avast.business.web.core.sharding;

import com.avast.bc.sharding.model.DataCenter;

public interface RedirectHeadersSetter {

    void setRedirectHeadersInContextHolderResponse(DataCenter targetDC);
}
