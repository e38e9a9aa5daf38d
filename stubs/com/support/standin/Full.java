/*
 * Stand-in for an ad network's interstitial (com.support.NAME.Full), which FullAds finds by name:
 * show opens a plain dialog with its placement's id, and reports show, click and close.
 */
package com.support.standin;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.common.SdkEnv;

public class Full extends StandinAd {

    @Override
    public void show() {
        ready = false;
        new AlertDialog.Builder(SdkEnv.getActivity())
                .setMessage(adConfig.id)
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAdClicked();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onClose();
                    }
                })
                .show();
        listener.onAdShow();
    }

    @Override
    public void onClose() {
        listener.onAdClosed();
    }
}
