// Stand-in for the KPN push/notification library (it cannot be had): starting it does nothing.
package com.kpn;

import android.content.Context;

public enum KPNMain {
    INSTANCE;

    public void start(Context context) {
    }
}
