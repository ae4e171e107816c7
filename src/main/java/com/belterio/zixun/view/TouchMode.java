/*
 * Three touch modes a gesture can be in: none, drag and zoom.
 */
package com.belterio.zixun.view;

enum TouchMode
{
    NONE,
    DRAG,
    ZOOM
}
