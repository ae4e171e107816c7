/*
 * Declares one setter through which an implementer is given an Android Handler.
 */
package com.belterio.zixun.view;

import android.os.Handler;

public  interface HandlerReceiver
  {
    public abstract void setHandler(Handler handler);
  }
