package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the NexPlayer SDK's OpenGL renderer; only its listener is used.
 */
public class GLRenderer {

    public interface IListener {
        void onGLChangeSurfaceSize(int width, int height);
    }
}
