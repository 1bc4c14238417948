// Stand-in for Google Play services maps (not served for the support library); only the members the app calls.
// The map is a plain view that keeps its markers and camera and draws each marker as a dot with its title.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /**
     * Public here so tests can read the markers; the library's GoogleMap exposes no marker list.
     */
    public final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private OnMapLongClickListener longClickListener;
    private View view;

    /** The stand-in draws one plain map type, and no my-location layer. */
    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public void clear() {
        markers.clear();
        redraw();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves at once, then reports the move as finished. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        camera = update.position;
        redraw();
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    /** Degrees per pixel at the camera's zoom, as on a 256-pixel world tile. */
    private double degreesPerPixel() {
        // Latitude uses the same linear scale as longitude, unlike the library's Mercator
        // projection, so positions drawn or picked away from the camera target differ from a real
        // map.
        return 360 / (256 * Math.pow(2, camera.zoom));
    }

    View createView(Context context) {
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onMapLongClick(new LatLng(
                            camera.target.latitude - (e.getY() - view.getHeight() / 2f) * degreesPerPixel(),
                            camera.target.longitude + (e.getX() - view.getWidth() / 2f) * degreesPerPixel()));
                }
            }
        });
        // The library draws its own map view; here nothing is shown until createView is called and
        // its view is added, and redraw does nothing before then.
        view = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return detector.onTouchEvent(event);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(Color.rgb(220, 235, 220));
                paint.setTextSize(32);
                for (Marker marker : markers) {
                    float x = (float) (getWidth() / 2f + (marker.getPosition().longitude - camera.target.longitude) / degreesPerPixel());
                    float y = (float) (getHeight() / 2f - (marker.getPosition().latitude - camera.target.latitude) / degreesPerPixel());
                    paint.setColor(Color.RED);
                    canvas.drawCircle(x, y, 12, paint);
                    paint.setColor(Color.BLACK);
                    canvas.drawText(String.valueOf(marker.getTitle()), x + 16, y, paint);
                }
            }
        };
        view.setMinimumHeight(300);
        return view;
    }
}
