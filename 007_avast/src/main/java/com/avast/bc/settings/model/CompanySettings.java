/*
 * Persistent per-company settings record. It links to a company by id and holds a free-servers
 * flag, a fixed offer id, time zone and week start, SMTP mail settings, proxy settings and two
 * console flags. Besides getters and setters it has a copy constructor that copy() uses, and time
 * zone helpers that resolve timeZoneId against a Clock the caller passes in. It also has a
 * toString that masks both passwords, and equals/hashCode built on top of the superclass's. A new
 * field must go into the copy constructor, equals, hashCode and toString, or copies and
 * comparisons silently drop it.
 */
package com.avast.bc.settings.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.timezone.TimeZone;
import com.avast.bc.timezone.TimeZones;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.ZoneOffset;
import java.util.Objects;

/**
 * Generic company settings.
 */
@Validable
public class CompanySettings extends ByteStringPersistable implements BelongsToCompany {
	
	/**
	 * Values meant for smtpSslProtocol, which is a plain String; nothing in this class checks that
	 * the field holds one of these three.
	 */
	public static final String SSL_PROTOCOL_NONE = "NONE";
	public static final String SSL_PROTOCOL_SSL = "SSL";
	public static final String SSL_PROTOCOL_TLS = "TLS";
	
	/**
	 * Annotated as referring to a Company; being a ByteString, it is compared by byte content in
	 * equals.
	 */
	@ForeignObjectProperty(foreignClass = Company.class)
	private ByteString companyId;
	
	/**
	 * Primitive, so it reads false until set.
	 */
	private boolean serversForFree;
	
	/** ID of fixed company offer. */
	private Integer fixedOfferId;
	
	/**
	 * Stored as a raw id string; getTimeZone and getZoneOffset convert it on each call against a
	 * Clock the caller passes in, and no derived zone is kept here.
	 */
	private String timeZoneId;
	
	private FirstDayOfWeek firstDayOfWeek;

	/** Host address for SMTP */
	private String smtpHost;

	/** Port for SMTP */
	private int smtpPort;

	/** Email for sender */
	private String smtpSenderEmail;

	/** Sender's name in the email for recipient */
	private String smtpSenderAlias;
	/** SMTP SSL protocol - can be NONE/SSL/TLS */
	private String smtpSslProtocol;

	/** Optional username for SMTP authentication */
	private String smtpUsername;
	
	/** Optional password for SMTP authentication */
	private String smtpPassword;
	
	/** Type of proxy. */
	private ProxyType proxyType;

	/** Proxy server hostname. */
	private String proxyHost;
	
	/** Proxy server port. */
	private Integer proxyPort;
	
	/** Proxy authentication type. */
	private ProxyAuthType proxyAuthType;
	
	/** Proxy authentication username. */
	private String proxyAuthUser;
	
	/** Proxy authentication password. */
	private String proxyAuthPass;
	
	/** Flag if company uses new admin portal or old console. */
	private boolean newConsole = false;

	/** Property indicating if company was upgraded from old console to New Console. */
	private boolean upgradedToNewConsole = false;

	/**
	 * Leaves every field at its default: references null, smtpPort 0, all boolean flags false.
	 */
	public CompanySettings() {
		super();
	}

	/**
	 * Sets only the inherited triple and the core fields; SMTP and proxy fields stay null
	 * (smtpPort 0), and newConsole and upgradedToNewConsole stay false. fixedOfferId comes last in
	 * the arguments, after timeZoneId and firstDayOfWeek, unlike the field order.
	 */
	public CompanySettings(ByteString id, long version, boolean valid, ByteString companyId, boolean serversForFree, String timeZoneId, FirstDayOfWeek firstDayOfWeek, Integer fixedOfferId) {
		super(id, version, valid);
		this.companyId = companyId;
		this.serversForFree = serversForFree;
		this.timeZoneId = timeZoneId;
		this.firstDayOfWeek = firstDayOfWeek;
		this.fixedOfferId = fixedOfferId;
	}

	/**
	 * Copies every field, including the inherited id, version and valid, so the copy equals the
	 * source. References are shared, not cloned; for the ByteString, String, Integer and proxy
	 * enum fields that cannot link the two objects, as those values are immutable.
	 */
	public CompanySettings(CompanySettings other) {
		super(other.id, other.version, other.valid);
		this.companyId = other.companyId;
		this.serversForFree = other.serversForFree;
		this.timeZoneId = other.timeZoneId;
		this.firstDayOfWeek = other.firstDayOfWeek;
		this.fixedOfferId = other.fixedOfferId;
		this.smtpHost = other.smtpHost;
		this.smtpPort = other.smtpPort;
		this.smtpSenderEmail = other.smtpSenderEmail;
		this.smtpSenderAlias = other.smtpSenderAlias;
		this.smtpSslProtocol = other.smtpSslProtocol;
		this.smtpUsername = other.smtpUsername;
		this.smtpPassword = other.smtpPassword;
		this.proxyType = other.proxyType;
		this.proxyHost = other.proxyHost;
		this.proxyPort = other.proxyPort;
		this.proxyAuthType = other.proxyAuthType;
		this.proxyAuthUser = other.proxyAuthUser;
		this.proxyAuthPass = other.proxyAuthPass;
		this.newConsole = other.newConsole;
		this.upgradedToNewConsole = other.upgradedToNewConsole;
	}

	/**
	 * Builds a new instance through the copy constructor, so a caller can change the result
	 * without touching this object.
	 */
	@Override
	public CompanySettings copy() {
		return new CompanySettings(this);
	}

	public ByteString getCompanyId() {
		return companyId;
	}
	
	public void setCompanyId(ByteString companyId) {
		this.companyId = companyId;
	}
	
	public boolean isServersForFree() {
		return serversForFree;
	}
	
	public void setServersForFree(boolean serversForFree) {
		this.serversForFree = serversForFree;
	}
	
	public String getTimeZoneId() {
		return timeZoneId;
	}
	
	@JsonIgnore
	public TimeZone getTimeZone(Clock clock) {
		return TimeZones.toTimeZone(timeZoneId, clock);
	}
	
	/**
	 * Same pattern for the offset: TimeZones.timeZoneOffsetDST gets timeZoneId and the Clock on
	 * every call.
	 */
	@JsonIgnore
	public ZoneOffset getZoneOffset(Clock clock) {
		return TimeZones.timeZoneOffsetDST(timeZoneId, clock);
	}
	
	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}
	
	public FirstDayOfWeek getFirstDayOfWeek() {
		return firstDayOfWeek;
	}
	
	public void setFirstDayOfWeek(FirstDayOfWeek firstDayOfWeek) {
		this.firstDayOfWeek = firstDayOfWeek;
	}
	
	public Integer getFixedOfferId() {
		return fixedOfferId;
	}
	
	public void setFixedOfferId(Integer fixedOfferId) {
		this.fixedOfferId = fixedOfferId;
	}

	public String getSmtpHost() {
		return smtpHost;
	}

	public void setSmtpHost(String smtpHost) {
		this.smtpHost = smtpHost;
	}

	/**
	 * Primitive int, so an unset port reads 0 rather than null, unlike proxyPort, which is a
	 * nullable Integer.
	 */
	public int getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(int smtpPort) {
		this.smtpPort = smtpPort;
	}

	public String getSmtpSenderEmail() {
		return smtpSenderEmail;
	}

	public void setSmtpSenderEmail(String smtpSenderEmail) {
		this.smtpSenderEmail = smtpSenderEmail;
	}

	public String getSmtpSenderAlias() {
		return smtpSenderAlias;
	}

	public void setSmtpSenderAlias(String smtpSenderAlias) {
		this.smtpSenderAlias = smtpSenderAlias;
	}

	public String getSmtpSslProtocol() {
		return smtpSslProtocol;
	}

	public void setSmtpSslProtocol(String smtpSslProtocol) {
		this.smtpSslProtocol = smtpSslProtocol;
	}

	public String getSmtpUsername() {
		return smtpUsername;
	}

	public void setSmtpUsername(String smtpUsername) {
		this.smtpUsername = smtpUsername;
	}

	/**
	 * Returns the password as stored; only toString masks it.
	 */
	public String getSmtpPassword() {
		return smtpPassword;
	}
	
	public void setSmtpPassword(String smtpPassword) {
		this.smtpPassword = smtpPassword;
	}

	public ProxyType getProxyType() {
		return proxyType;
	}

	public void setProxyType(ProxyType proxyType) {
		this.proxyType = proxyType;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public Integer getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(Integer proxyPort) {
		this.proxyPort = proxyPort;
	}

	public ProxyAuthType getProxyAuthType() {
		return proxyAuthType;
	}

	public void setProxyAuthType(ProxyAuthType proxyAuthType) {
		this.proxyAuthType = proxyAuthType;
	}

	public String getProxyAuthUser() {
		return proxyAuthUser;
	}

	public void setProxyAuthUser(String proxyAuthUser) {
		this.proxyAuthUser = proxyAuthUser;
	}

	public String getProxyAuthPass() {
		return proxyAuthPass;
	}

	public void setProxyAuthPass(String proxyAuthPass) {
		this.proxyAuthPass = proxyAuthPass;
	}
	
	public boolean isNewConsole() {
		return newConsole;
	}

	public void setNewConsole(boolean newConsole) {
		this.newConsole = newConsole;
	}

	public boolean isUpgradedToNewConsole() {
		return upgradedToNewConsole;
	}

	public void setUpgradedToNewConsole(boolean upgradedToNewConsole) {
		this.upgradedToNewConsole = upgradedToNewConsole;
	}

	/**
	 * Ids go through IdUtil.idAsString rather than ByteString's own toString, and
	 * upgradedToNewConsole is not printed. Any non-null password, even an empty string, appears as
	 * ****; only null shows as null.
	 */
	@Override
	public String toString() {
		// passwords are masked so they never end up in logs
		return MoreObjects.toStringHelper(this)
			.add("id", IdUtil.idAsString(id))
			.add("valid", valid)
			.add("companyId", IdUtil.idAsString(companyId))
			.add("serversForFree", serversForFree)
			.add("fixedOfferId", fixedOfferId)
			.add("timeZoneId", timeZoneId)
			.add("version", version)
			.add("firstDayOfWeek", firstDayOfWeek)
			.add("smtpHost", smtpHost)
			.add("smtpPort", smtpPort)
			.add("smtpSenderEmail", smtpSenderEmail)
			.add("smtpSenderAlias", smtpSenderAlias)
			.add("smtpSslProtocol", smtpSslProtocol)
			.add("smtpUsername", smtpUsername)
			.add("smtpPassword", smtpPassword == null ? null : "****")
			.add("proxyType", proxyType)
			.add("proxyHost", proxyHost)
			.add("proxyPort", proxyPort)
			.add("proxyAuthType", proxyAuthType)
			.add("proxyAuthUser", proxyAuthUser)
			.add("proxyAuthPass", proxyAuthPass == null ? null : "****")
			.add("newConsole", newConsole)
			.toString();
	}

	/**
	 * Mixes the superclass hash with every field except upgradedToNewConsole. This stays
	 * consistent with equals, which compares a superset of these fields, so objects equal there
	 * agree on every hashed field. Objects.hash boxes the primitives.
	 */
	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Objects.hash(companyId, serversForFree, fixedOfferId, timeZoneId, firstDayOfWeek, smtpHost, smtpPort, smtpSenderEmail, smtpSenderAlias, smtpSslProtocol, smtpUsername, smtpPassword, proxyType, proxyHost, proxyPort, proxyAuthType, proxyAuthUser, proxyAuthPass, newConsole);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		
		// An exact class match rather than instanceof means a subclass instance never equals a
		// CompanySettings, which keeps the relation symmetric.
		if (obj == null || getClass() != obj.getClass()) return false;
		
		// The superclass compares the inherited state first; the settings below are checked only
		// when that matches.
		if (!super.equals(obj)) return false;
		
		CompanySettings other = (CompanySettings) obj;
		
		// Compares every settings field, including upgradedToNewConsole and both passwords as
		// plain text. Objects.equals treats two nulls as equal, so two unset hosts match.
		return Objects.equals(companyId, other.companyId)
				&& Objects.equals(serversForFree, other.serversForFree)
				&& Objects.equals(fixedOfferId, other.fixedOfferId)
				&& Objects.equals(timeZoneId, other.timeZoneId)
				&& Objects.equals(firstDayOfWeek, other.firstDayOfWeek)
				&& Objects.equals(smtpHost, other.smtpHost)
				&& Objects.equals(smtpPort, other.smtpPort)
				&& Objects.equals(smtpSenderEmail, other.smtpSenderEmail)
				&& Objects.equals(smtpSenderAlias, other.smtpSenderAlias)
				&& Objects.equals(smtpSslProtocol, other.smtpSslProtocol)
				&& Objects.equals(smtpUsername, other.smtpUsername)
				&& Objects.equals(smtpPassword, other.smtpPassword)
				&& Objects.equals(proxyType, other.proxyType)
				&& Objects.equals(proxyHost, other.proxyHost)
				&& Objects.equals(proxyPort, other.proxyPort)
				&& Objects.equals(proxyAuthType, other.proxyAuthType)
				&& Objects.equals(proxyAuthUser, other.proxyAuthUser)
				&& Objects.equals(proxyAuthPass, other.proxyAuthPass)
				&& Objects.equals(newConsole, other.newConsole)
				&& Objects.equals(upgradedToNewConsole, other.upgradedToNewConsole);
	}

}
