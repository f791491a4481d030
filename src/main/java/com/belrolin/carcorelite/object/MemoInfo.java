/*
 * Mutable holder for the parking memo screen: note text, button label, address, hint text, one
 * image string, a tap flag and a millisecond count. Fields are set and read one by one through
 * plain accessors, with no checks or defaults beyond Java's own (null strings, false, 0).
 */
package com.belrolin.carcorelite.object;

/** State of the parking memo screen. */
public class MemoInfo {
	private String content;
	private String btntext;
	private String address;
	private String hints;
	private boolean clickable;
	private String images;
	private long millis;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBtntext() {
		return btntext;
	}

	public void setBtntext(String btntext) {
		this.btntext = btntext;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHints() {
		return hints;
	}

	public void setHints(String hints) {
		this.hints = hints;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setMillis(long millis) {
		this.millis = millis;
	}
}
