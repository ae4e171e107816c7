/*
 * Callback type with one method, onAction, taking no arguments and returning nothing.
 */
package com.belterio.zixun.view;

public interface ActionListener
{
    void onAction();
}
