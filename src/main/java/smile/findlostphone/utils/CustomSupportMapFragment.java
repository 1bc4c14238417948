/*
 * A map fragment that wraps the map view in a FrameLayout, so every touch on the map is reported
 * to an optional listener before the map handles it.
 */
package smile.findlostphone.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that tells its listener whenever the map is touched.
 */
public class CustomSupportMapFragment extends SupportMapFragment {
    public interface OnTouchListener {
        void onTouch();
    }

    private OnTouchListener mListener;

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // dispatchTouchEvent sees each event (down, move and up alike) before the map does; the
        // listener is called for each one, and the event still reaches the map because super's
        // result is returned.
        FrameLayout touchableWrapper = new FrameLayout(inflater.getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (mListener != null) {
                    mListener.onTouch();
                }
                return super.dispatchTouchEvent(event);
            }
        };
        // The map view becomes the wrapper's only child, and the wrapper is what the fragment
        // returns as its view.
        touchableWrapper.addView(super.onCreateView(inflater, touchableWrapper, savedInstanceState));
        return touchableWrapper;
    }
}
