/*
 * Image-available listener that drains the latest frame and tallies frames per slot in the shared
 * VirtualDisplayManager.frameCounters map, creating each slot's FrameTimer on its first frame.
 */
package unnamed;

import android.media.Image;
import android.media.ImageReader;

import java.util.concurrent.ConcurrentHashMap;

public final class ImageDiscarder implements ImageReader.OnImageAvailableListener {
    public final int slot;

    public ImageDiscarder(int slot) {
        this.slot = slot;
    }

    // Drops the frame and only counts its arrival for this slot.
    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        imageReader.getClass();
        // Failures to acquire or close the image are swallowed, so the frame is still counted.
        try {
            Image image = imageReader.acquireLatestImage();
            if (image != null) {
                image.close();
            }
        } catch (Throwable th) {
        }
        ConcurrentHashMap concurrentHashMap = VirtualDisplayManager.frameCounters;
        Integer slot = this.slot;
        Object frameTimer = concurrentHashMap.get(slot);
        // putIfAbsent keeps one timer per slot when two callbacks race; the losing callback adopts
        // the winner's timer.
        if (frameTimer == null) {
            frameTimer = new FrameTimer();
            Object existing = concurrentHashMap.putIfAbsent(slot, frameTimer);
            if (existing != null) {
                frameTimer = existing;
            }
        }
        ((FrameTimer) frameTimer).recordFrame();
    }
}
