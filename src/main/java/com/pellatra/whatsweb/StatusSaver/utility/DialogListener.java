package com.pellatra.whatsweb.StatusSaver.utility;

/**
 * Separate callbacks for a dismissed dialog and a cancelled one.
 */
public interface DialogListener {
    void onDismiss();

    void onCancel();
}
