/*
 * Callback for a tap or a long press on the item at position.
 */
package org.miravik.tavanmandelevator.interfaces;

import android.view.View;

public interface ClickListener {
    void onItemClick(int position, View v);

    void onItemLongClick(int position, View v);
}
