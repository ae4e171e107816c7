/*
 * Declares one callback through which an implementer is given an Android Handler.
 */
package com.belterio.zixun.view;

import android.os.Handler;

public  interface HandlerConsumer
 {
    public abstract void attachHandler(Handler handler);
 }
