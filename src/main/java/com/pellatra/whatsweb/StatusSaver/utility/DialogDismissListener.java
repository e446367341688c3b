/*
 * Callback interface whose single no-argument method, onDismiss, is called to report a dismissal.
 */
package com.pellatra.whatsweb.StatusSaver.utility;

public interface DialogDismissListener {
    void onDismiss();
}
