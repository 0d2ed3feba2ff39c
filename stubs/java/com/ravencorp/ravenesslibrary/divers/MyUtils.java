// Stand-in for the maker's ravenesslibrary (not served by any registry): small helpers (store rating page).
package com.ravencorp.ravenesslibrary.divers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MyUtils {

    public static void openAppRating(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
