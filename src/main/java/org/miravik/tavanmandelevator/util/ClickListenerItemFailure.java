/*
 * Callback that receives a clicked failure item's id along with an integer type.
 */
package org.miravik.tavanmandelevator.util;

public interface ClickListenerItemFailure {
    void onClickItem(int type, String failureId);
}
