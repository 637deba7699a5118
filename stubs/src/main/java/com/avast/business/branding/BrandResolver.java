// Small replacement written for this project: resolves the brand of the current company, request or given company.
package com.avast.business.branding;

import com.avast.business.http.Request;
import com.google.protobuf.ByteString;

public interface BrandResolver {

    Brand resolve();

    Brand resolve(Request request);

    Brand resolveByCompanyId(ByteString companyId);
}
