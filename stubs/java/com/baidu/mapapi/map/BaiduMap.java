// Stand-in for the Baidu map SDK: BaiduMap keeping the last MapStatus it was given.
package com.baidu.mapapi.map;

public class BaiduMap {
	private MapStatus status = new MapStatus(null, 12f);

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
	}

	public MapStatus getMapStatus() {
		return status;
	}
}
