// Stand-in for the unserved library com.github.jorgecastillo (FillableLoader): state callback.
package com.github.jorgecastillo.listener;

public interface OnStateChangeListener {
    /** 1: outline started, 2: fill started, 3: finished. */
    void onStateChange(int state);
}
