/*
 * Service contract for installation packages: emailing an encrypted download link, building that
 * link for a download page, reading localized deploy texts for a company, producing AV and agent
 * package URLs and the agent update URL, and moving between installation tokens and companies. Its
 * annotations apply interception and transaction handling to every call.
 */
package com.avast.bc.installation;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.EmailMessageDto;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.InstallationToken;
import com.avast.bc.product.installation.InstallationRequest;
import com.google.protobuf.ByteString;

import java.util.Map;

@Intercept
@Transactional
public interface InstallationPackageService {

	void sendEmail(User sender, InstallationRequest installationRequest, EmailMessageDto emailMessageDto);

	String downloadPageUrl(InstallationRequest installationRequest);

	Map<String, String> getTexts(ByteString companyId);

	String installationPackageUrlAv(InstallationRequest installationRequest);

	String installationPackageUrlAgent(InstallationRequest installationRequest);

	String getAgentUpdateUrl();

	Company companyFromInstallationToken(ByteString installationTokenId);

	InstallationToken installationTokenByCompany(ByteString companyId);

}
