// Stand-in for the Baidu map SDK: MapStatusUpdate, a change of a MapStatus.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	private final MapStatus status;
	private final float zoomBy;

	MapStatusUpdate(MapStatus status, float zoomBy) {
		this.status = status;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus current) {
		// Zooming is not held to the map's zoom range here, unlike the Baidu map.
		return status != null ? status : new MapStatus(current.target, current.zoom + zoomBy);
	}
}
