/*
 * One row of a brand's series list. CarSetInfoList builds rows with the three-string constructor.
 * The group and changeNext flags default to false and are changed only through their setters.
 */
package com.belrolin.carcorelite.object;

/** One car series of a brand; group rows (isGroup) only carry the seriesAbbr letter. */
public class CarSetInfo {
	private String series;
	private String seriesAbbr;
	private String seriesInfo;
	private boolean group;
	private boolean changeNext;

	public CarSetInfo() {
	}

	/**
	 * Leaves group and changeNext false, so rows built from the server answer are plain series
	 * rows.
	 */
	public CarSetInfo(String series, String seriesAbbr, String seriesInfo) {
		this.series = series;
		this.seriesAbbr = seriesAbbr;
		this.seriesInfo = seriesInfo;
	}

	public String getSeries() {
		return series;
	}

	public String getSeriesAbbr() {
		return seriesAbbr;
	}

	/**
	 * Lets a group row be built with the no-arg constructor and given only its letter.
	 */
	public void setSeriesAbbr(String seriesAbbr) {
		this.seriesAbbr = seriesAbbr;
	}

	public String getSeriesInfo() {
		return seriesInfo;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public boolean isChangeNext() {
		return changeNext;
	}

	public void setChangeNext(boolean changeNext) {
		this.changeNext = changeNext;
	}
}
