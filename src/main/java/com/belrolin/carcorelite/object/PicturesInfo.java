/*
 * Serializable holder for one picture's address; it has no setter, so only reflection-based
 * filling can set it.
 */
package com.belrolin.carcorelite.object;

import java.io.Serializable;

/** One picture shown by PhotoCheckAct. */
public class PicturesInfo implements Serializable {
	private static final long serialVersionUID = -2012730496853604518L;

	private String logoUrl;

	public String getLogoUrl() {
		return logoUrl;
	}
}
