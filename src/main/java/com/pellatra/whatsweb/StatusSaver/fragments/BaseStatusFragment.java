/*
 * Common base type for the status fragments; it adds nothing to Fragment.
 */
package com.pellatra.whatsweb.StatusSaver.fragments;

import android.support.v4.app.Fragment;

public class BaseStatusFragment extends Fragment {
}
