// Stand-in for Baidu's map SDK: places a child view of MapView on a coordinate or a screen point.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public enum ELayoutMode { mapMode, absoluteMode }

    final ELayoutMode layoutMode;
    final LatLng position;

    MapViewLayoutParams(ELayoutMode layoutMode, LatLng position) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        this.layoutMode = layoutMode;
        this.position = position;
    }

    public static final class Builder {
        private ELayoutMode layoutMode = ELayoutMode.absoluteMode;
        private LatLng position;

        public Builder layoutMode(ELayoutMode mode) {
            layoutMode = mode;
            return this;
        }

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(layoutMode, position);
        }
    }
}
