/*
 * JAXB field-access mapping of one "Product" element. The name, latest and rtime values come from
 * XML attributes, while Version, InfoURL, Program and UpdateURL come from child elements. Version
 * maps to ReleaseInfoVersion, and every other value stays a plain string.
 */
package com.avast.bc.releaseinfo.model.connector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class ReleaseInfoProduct {

	@XmlAttribute(name  = "name")
	private String name;

	@XmlAttribute(name  = "latest")
	private String latest;
	
	@XmlElement(name  = "Version")
	private ReleaseInfoVersion version;

	@XmlAttribute(name  = "rtime")
	private String rtime;

	@XmlElement(name  = "InfoURL")
	private String infoUrl;
	
	@XmlElement(name  = "Program")
	private String program;
	
	@XmlElement(name  = "UpdateURL")
	private String updateUrl;

	
	/**
	 * JAXB needs this no-arg constructor to build instances; any attribute or element absent from
	 * the XML leaves its field null, and the setters do no validation.
	 */
	public ReleaseInfoProduct() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLatest() {
		return latest;
	}

	public void setLatest(String latest) {
		this.latest = latest;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public ReleaseInfoVersion getVersion() {
		return version;
	}

	public void setVersion(ReleaseInfoVersion version) {
		this.version = version;
	}
	
}
