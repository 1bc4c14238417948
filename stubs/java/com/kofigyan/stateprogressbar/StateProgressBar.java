// Stand-in for com.kofigyan.stateprogressbar (not served): a small view that shows "N/4: description" for its current state.
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class StateProgressBar extends TextView {
    public enum StateNumber {
        ONE, TWO, THREE, FOUR
    }

    private String[] descriptions = new String[0];
    private StateNumber current = StateNumber.ONE;

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateDescriptionData(String[] descriptions) {
        this.descriptions = descriptions;
        show();
    }

    public void setCurrentStateNumber(StateNumber state) {
        current = state;
        show();
    }

    /**
     * Does nothing in this stub, unlike the library, which animates the move between states.
     */
    public void enableAnimationToCurrentState(boolean animate) {
    }

    private void show() {
        int index = current.ordinal();
        setText((index + 1) + "/4: " + (index < descriptions.length ? descriptions[index] : ""));
    }
}
