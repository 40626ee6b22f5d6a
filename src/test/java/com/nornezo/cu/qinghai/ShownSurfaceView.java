package com.nornezo.cu.qinghai;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A SurfaceView whose holder has a surface, as on a device once the window shows; Robolectric's
 * own holder has none. AppDriver then tells the holder's callbacks the surface is there.
 */
@Implements(SurfaceView.class)
public class ShownSurfaceView extends ShadowSurfaceView {
    /**
     * One holder per view, so callbacks added through getHolder and the surface later read come
     * from the same object.
     */
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static class Holder extends FakeSurfaceHolder {
        /**
         * Made once, so every getSurface call returns the same surface.
         */
        private final Surface surface = new Surface(new SurfaceTexture(false));

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
