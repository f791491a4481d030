// Stand-in for the Baidu map SDK (not served by any registry here): a point of interest on the map base layer (the stand-in map has none to click).
package com.baidu.mapapi.map;

public class MapPoi {
}
