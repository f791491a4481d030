/*
 * Streams the asset file once with a pull parser. Each province tag becomes an entity, and each
 * city tag is added to the province seen most recently.
 */
package com.belrolin.carcorelite.ui.widget;

import android.util.Log;
import android.util.Xml;

import com.belrolin.carcorelite.app.ServerConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 用 XmlPullParser 读取 assets 中的地区文件:
 * &lt;province name="" code=""&gt;&lt;city name="" code=""/&gt;...&lt;/province&gt;
 */
public class RegionXmlPull {

	public List<RegionEntity> doParse(String fileName) {
		List<RegionEntity> provinces = new ArrayList<RegionEntity>();
		InputStream is = null;
		try {
			is = ServerConfig.assetManager.open(fileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			RegionEntity province = null;
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					// A city that appears before any province is skipped.
					if ("province".equals(parser.getName())) {
						province = readEntity(parser);
						provinces.add(province);
					} else if ("city".equals(parser.getName()) && province != null) {
						province.cities.add(readEntity(parser));
					}
				}
				type = parser.next();
			}
		} catch (Exception e) {
			// Any failure is logged, and the provinces read so far are still returned. The result
			// may therefore be partial or empty, but it is never null.
			Log.e("RegionXmlPull", "parse " + fileName + " failed", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return provinces;
	}

	private RegionEntity readEntity(XmlPullParser parser) {
		RegionEntity entity = new RegionEntity();
		// A missing attribute leaves the field null.
		entity.regionName = parser.getAttributeValue(null, "name");
		entity.regionCode = parser.getAttributeValue(null, "code");
		return entity;
	}
}
