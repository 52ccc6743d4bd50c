/*
 * Links a TextureView to a virtual display entry by key. When a texture becomes available, it
 * wraps the texture in a Surface, registers it in VirtualDisplayManager.surfaces and points the
 * display at it. When the texture is destroyed, it unregisters the Surface and points the display
 * back at its reader's surface. Each frame is counted in a per-key FrameTimer and, at most every
 * 250 ms, used to check whether the placeholder thumbnail can be hidden.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ImageView;

import java.util.concurrent.ConcurrentHashMap;

public final class TextureSurfaceListener implements TextureView.SurfaceTextureListener {
    /**
     * Holds the uptime of the last content check; it is read and updated as frames arrive.
     */
    public final LongBox lastCheck;
    public final InstanceDashboard checker;
    public final int key;
    public final FocusEntry source;
    public Surface surface;
    public final ImageView thumbnail;
    public final TextureView textureView;

    public TextureSurfaceListener(FocusEntry displayEntry, int i, ImageView imageView, LongBox lastCheck, InstanceDashboard instanceDashboard, TextureView textureView) {
        this.source = displayEntry;
        this.key = i;
        this.thumbnail = imageView;
        this.lastCheck = lastCheck;
        this.checker = instanceDashboard;
        this.textureView = textureView;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
        surfaceTexture.getClass();
        FocusEntry displayEntry = this.source;
        // With no source entry, no Surface is made, so destroy finds nothing of its own to
        // release.
        if (displayEntry != null) {
            // The buffer size follows the display entry rather than the view's size, so frames
            // keep the display's resolution.
            surfaceTexture.setDefaultBufferSize(displayEntry.width, displayEntry.height);
            Surface surface = new Surface(surfaceTexture);
            VirtualDisplayManager companion = VirtualDisplayManager.INSTANCE;
            VirtualDisplayManager.surfaces.put(Integer.valueOf(this.key), surface);
            FocusEntry focusEntry = (FocusEntry) VirtualDisplayManager.displays.get(Integer.valueOf(this.key));
            if (focusEntry != null) {
                focusEntry.display.setSurface(surface);
            }
            // After the surface is attached, refreshStalls receives a kind 0 SetUpdateAction for
            // this key.
            companion.refreshStalls(new SetUpdateAction(this.key, (byte) 0));
            this.surface = surface;
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        surfaceTexture.getClass();
        VirtualDisplayManager companion = VirtualDisplayManager.INSTANCE;
        Surface s = this.surface;
        ConcurrentHashMap concurrentHashMap = VirtualDisplayManager.surfaces;
        Surface surface;
        // Only detach when the registered surface is still this listener's own.
        if (s == null || (surface = (Surface) concurrentHashMap.get(Integer.valueOf(this.key))) == null || surface == s) {
            // Also detaches when this listener never made a surface, or when nothing is registered
            // for the key.
            concurrentHashMap.remove(Integer.valueOf(this.key));
            companion.refreshStalls(new SetUpdateAction(this.key, (byte) 1));
            FocusEntry displayEntry = (FocusEntry) VirtualDisplayManager.displays.get(Integer.valueOf(this.key));
            if (displayEntry != null) {
                // The display falls back to its reader's surface, so it still has a target after
                // the view's surface goes away.
                displayEntry.display.setSurface(displayEntry.reader.getSurface());
            }
        }
        Surface surface2 = this.surface;
        if (surface2 != null) {
            // Released even when another surface is registered, because this one was created here;
            // returning true lets the TextureView release its SurfaceTexture.
            surface2.release();
        }
        this.surface = null;
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
        surfaceTexture.getClass();
        FocusEntry displayEntry = this.source;
        if (displayEntry != null) {
            surfaceTexture.setDefaultBufferSize(displayEntry.width, displayEntry.height);
        }
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        surfaceTexture.getClass();
        VirtualDisplayManager companion = VirtualDisplayManager.INSTANCE;
        ConcurrentHashMap concurrentHashMap = VirtualDisplayManager.frameTimestamps;
        Integer valueOf = Integer.valueOf(this.key);
        Object obj = concurrentHashMap.get(valueOf);
        if (obj == null) {
            obj = new FrameTimer();
            // putIfAbsent settles a race: if another thread stored a timer first, that timer is
            // used instead.
            Object putIfAbsent = concurrentHashMap.putIfAbsent(valueOf, obj);
            if (putIfAbsent != null) {
                obj = putIfAbsent;
            }
        }
        ((FrameTimer) obj).recordFrame();
        // 0 is View.VISIBLE and 8 is View.GONE, so checks stop once the thumbnail is hidden.
        if (this.thumbnail.getVisibility() == 0) {
            long uptimeMillis = SystemClock.uptimeMillis();
            LongBox lastCheck = this.lastCheck;
            // For example, frames at 1000, 1100 and 1260 ms run a check only at 1000 and 1260.
            if (uptimeMillis - lastCheck.value >= 250) {
                lastCheck.value = uptimeMillis;
                if (this.checker.hasVisibleContent(this.textureView)) {
                    this.thumbnail.setVisibility(8);
                }
            }
        }
    }
}
