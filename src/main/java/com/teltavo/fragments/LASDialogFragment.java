/*
 * DialogFragment base that declares the callback told which score was clicked.
 */
package com.teltavo.fragments;

import android.support.v4.app.DialogFragment;

public class LASDialogFragment extends DialogFragment {

    /**
     * Told the score that the app user clicked.
     */
    public interface ClickScoreCallback {
        void onScoreClicked(int score);
    }
}
