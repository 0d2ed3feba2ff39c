package com.brivano.utils;

import android.content.Context;

import com.radios.radiolib.utils.AndroidAutoService;

/**
 * The app's Android Auto bridge; everything it does comes from the radiolib base.
 */
public class MyAndroidAutoService extends AndroidAutoService {

    /**
     * Only passes the context on to the radiolib base.
     */
    public MyAndroidAutoService(Context context) {
        super(context);
    }
}
