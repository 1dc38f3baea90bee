/*
 * Callback that receives the id of a contract item the user clicked.
 */
package org.miravik.tavanmandelevator.util;

public interface ClickListenerItemContractFile {
    void onClickItem(String contractId);
}
