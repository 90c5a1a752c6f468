/*
 * Dialog button handler that records the chosen package on its AdHandler and opens that package's
 * store page through a market URI. Both fields must be set before a click.
 */
package com.brivofen.adlib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MarketOpenListener implements DialogInterface.OnClickListener {
    String packageName;
    AdHandler adHandler;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        adHandler.marketPackage = packageName;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        adHandler.context.startActivity(browserIntent);
    }
}
