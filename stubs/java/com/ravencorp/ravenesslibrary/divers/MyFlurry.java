// Stand-in for the maker's ravenesslibrary (not served by any registry): starts the Flurry analytics SDK.
package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public class MyFlurry {

    public static void initFlurry(Context context, String apiKey) {
        new FlurryAgent.Builder().build(context, apiKey);
    }
}
