/*
 * Immutable holder for one car-file entry, built with all five values at once. Only the title, the
 * value and the field name can be read back. It is Serializable, so it can be passed between
 * screens.
 */
package com.belrolin.carcorelite.object;

import java.io.Serializable;

/** One editable car-file entry: its title, current value and the CarFileInfo field name. */
public class FilesInfo implements Serializable {
	private static final long serialVersionUID = -4687225398364402297L;

	private String title;
	private String data;
	private String className;
	private boolean check;
	private boolean edit;

	public FilesInfo(String title, String data, String className, boolean check, boolean edit) {
		this.title = title;
		this.data = data;
		this.className = className;
		this.check = check;
		this.edit = edit;
	}

	public String getTitle() {
		return title;
	}

	public String getData() {
		return data;
	}

	public String getClassName() {
		return className;
	}
}
