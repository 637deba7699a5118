/*
 * JAXB root mapping for a "Products" XML element, where each repeated "Product" child becomes one
 * ReleaseInfoProduct in an ordered list.
 */
package com.avast.bc.releaseinfo.model.connector;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Products")
@XmlAccessorType(XmlAccessType.FIELD)
public class ReleaseInfoList {

	@XmlElement(name  = "Product")
	private List<ReleaseInfoProduct> releaseInfoProducts;

	public ReleaseInfoList() {
		super();
		// Starting with an empty list lets callers iterate without a null check when there are no
		// Product children.
		this.releaseInfoProducts = Lists.newLinkedList();
	}

	public List<ReleaseInfoProduct> getReleaseInfoProducts() {
		return releaseInfoProducts;
	}

	/**
	 * Stores the given list reference as is, including null.
	 */
	public void setReleaseInfoProducts(List<ReleaseInfoProduct> releaseInfoProducts) {
		this.releaseInfoProducts = releaseInfoProducts;
	}

}
