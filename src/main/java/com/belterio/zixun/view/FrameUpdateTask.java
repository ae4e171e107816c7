/*
 * Applies one zoom frame on the UI thread by setting the image's frame from a four-element array
 * holding left, top, right and bottom, in that order.
 */
package com.belterio.zixun.view;

final class FrameUpdateTask implements Runnable
{
    private final Integer[] frameBounds;
    final ZoomAnimationTask animationTask;

    FrameUpdateTask(final ZoomAnimationTask animationTask, final Integer[] frameBounds)
    {
        this.animationTask = animationTask;
        this.frameBounds = frameBounds;
    }

    @Override
    public final void run()
    {
        animationTask.image.setFrame(frameBounds[0], frameBounds[1], frameBounds[2], frameBounds[3]);
    }
}
