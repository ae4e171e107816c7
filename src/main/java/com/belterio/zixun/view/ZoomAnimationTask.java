/*
 * Animates a DragImageView zoom by growing a frame rectangle in fixed steps on a background thread
 * and handing each frame to the UI thread. The caller sets the starting frame with setBounds and
 * then executes the task. doInBackground loops in animate until width passes targetWidth, sending
 * each step through publishFrame to a FrameUpdateTask. Every frame is clamped inside the image's
 * original bounds.
 */
package com.belterio.zixun.view;

import android.os.AsyncTask;

final class ZoomAnimationTask extends AsyncTask
{
    private float ratio;
    private float stepX;
    private float stepY;
    private float scaleStep;
    private int targetWidth;
    private int width;
    private int height;
    private int frameLeft;
    private int frameTop;
    private int frameRight;
    private int frameBottom;
    final DragImageView image;

    public ZoomAnimationTask(final DragImageView image, final int targetWidth, final int width, final int height)
    {
        scaleStep = 8.0f;
        this.image = image;
        this.targetWidth = targetWidth;
        this.width = width;
        this.height = height;
        // With height 300 and width 400, ratio is 0.75, so each frame moves the sides 8 px
        // horizontally and 6 px vertically.
        ratio = (float) height / width;
        stepX = scaleStep;
        stepY = ratio * scaleStep;
    }

    private Void animate()
    {
        // width grows by 2 * stepX, 16 per pass, so the loop always ends. For example, width 400
        // with target 480 runs six passes, at 400, 416, 432, 448, 464 and 480, and ends at 496.
        while (width <= targetWidth)
        {
            // The frame fields are ints, so each compound step truncates: with stepY 5.6, frameTop
            // 100 becomes 94.
            frameLeft -= stepX;
            frameTop -= stepY;
            frameRight += stepX;
            frameBottom += stepY;
            width += 2.0f * stepX;
            // Left and top may not go below the original left and top, and right and bottom may
            // not exceed the original right and bottom.
            frameLeft = Math.max(frameLeft, image.originalLeft);
            frameTop = Math.max(frameTop, image.originalTop);
            frameRight = Math.min(frameRight, image.originalRight);
            frameBottom = Math.min(frameBottom, image.originalBottom);
            publishFrame(frameLeft, frameTop, frameRight, frameBottom);
            try
            {
                // About 10 ms per frame. An interrupt is printed and the loop carries on.
                Thread.sleep(10L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void publishFrame(final Integer... progress)
    {
        super.onProgressUpdate((Object[]) progress);
        // The loop runs off the UI thread, so each frame is applied through runOnUiThread, because
        // views may only be changed there.
        image.activity.runOnUiThread(new FrameUpdateTask(this, progress));
    }

    
    /**
     * Call before executing the task; otherwise the frame fields start at 0.
     */
    public final void setBounds(final int frameLeft, final int frameTop, final int frameRight, final int frameBottom)
    {
        this.frameLeft = frameLeft;
        this.frameTop = frameTop;
        this.frameRight = frameRight;
        this.frameBottom = frameBottom;
    }

    @Override
    protected final Object doInBackground(final Object... params)
    {
        return animate();
    }

    @Override
    protected final void onProgressUpdate(final Object... values)
    {
        // Routes progress values through publishFrame. They must be four Integers in left, top,
        // right, bottom order.
        publishFrame((Integer[]) values);
    }
}
