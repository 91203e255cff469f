/*
 * Base for the fragments HomeActivity hosts. Progress calls are passed to the host activity when
 * it is a MasterAppCompactActivity and are ignored otherwise, including when the fragment is
 * detached and getActivity returns null.
 */
package com.nordalix.android.dlgico.fragment;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.nordalix.android.dlgico.activity.MasterAppCompactActivity;

/**
 * Base of the screens HomeActivity hosts; getTitle is shown in its toolbar.
 */
public abstract class MasterFragment extends Fragment {

    /**
     * HomeActivity reads this each time the fragment is opened and again when back brings it to
     * the top.
     */
    public abstract String getTitle();

    public void showProgressDialog() {
        if (getActivity() instanceof MasterAppCompactActivity) {
            ((MasterAppCompactActivity) getActivity()).showProgressDialog();
        }
    }

    public void dismissProgressDialog() {
        if (getActivity() instanceof MasterAppCompactActivity) {
            ((MasterAppCompactActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Starts the intent from the given activity and then finishes that activity.
     */
    public void startActFinish(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.finish();
    }
}
