/*
 * Passes the holder item's actionId to the holder listener's onActionChanged; it is wrapped in a
 * Runnable so it can be posted to a handler.
 */
package com.obrolio.anim;

class NotifyItemRunnable implements Runnable {
    final ActionContext holder;

    NotifyItemRunnable(ActionContext holder) {
        this.holder = holder;
    }

    public void run() {
        this.holder.listener.onActionChanged(this.holder.appInfo.actionId);
    }
}
