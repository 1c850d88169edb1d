package chart;

import android.graphics.Canvas;

/**
 * An interface that can be rendered to a {@link Canvas}.
 */
public interface Renderable {
    /**
     * Draws the contents of this instance directly to a {@link Canvas}.
     *
     * @param canvas The {@link Canvas} to which this renderable is drawn.
     * @param width  The width of the rendering surface.
     * @param height The height of the rendering surface.
     */
    void draw(Canvas canvas, int width, int height);
}
