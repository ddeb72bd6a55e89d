/*
 * Receives the selected app's new action id: 2 for install, 4 for open.
 */
package com.obrolio.anim;

public interface ActionListener {
    void onActionChanged(int actionId);
}
