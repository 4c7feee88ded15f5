/*
 * Checks the shadow wrapper through its drawing, padding and sizing. A counting canvas tallies the
 * corner paths and edge strips that are painted, and a recording drawable captures the bounds the
 * content gets. The size checks read the derived fields directly, since the test shares their
 * package.
 */
package c.a.a.b.r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShadowDrawableTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A canvas that counts the corner paths and edge strips painted on it. */
    private static class CountingCanvas extends Canvas {
        /**
         * Only these two draw calls are counted; save, translate, scale and rotate still run on
         * the base canvas.
         */
        int paths, rects;

        @Override
        public void drawPath(Path path, Paint paint) {
            paths++;
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            rects++;
        }
    }

    /** Content that remembers where it was drawn. */
    private static class Content extends ColorDrawable {
        /**
         * Bounds copied at draw time; null until the wrapper draws its content.
         */
        Rect drawnAt;

        @Override
        public void draw(Canvas canvas) {
            drawnAt = new Rect(getBounds());
        }
    }

    @Test
    public void drawsCornersEdgesAndTheContentInsideTheShadow() {
        Content content = new Content();
        ShadowDrawableWrapper shadow = new ShadowDrawableWrapper(context, content, 8, 4, 4);
        shadow.setBounds(0, 0, 100, 100);
        CountingCanvas canvas = new CountingCanvas();
        // Radius 8, shadow 4 and max 4 give h 4 and i 6, so the content is inset 4 across and 6
        // down. Both sides are longer than 16, so every corner gets its strip.
        shadow.draw(canvas);
        assertEquals(4, canvas.paths);
        assertEquals(4, canvas.rects);
        assertEquals(new Rect(4, 6, 96, 94), content.drawnAt);

        // Width 20 leaves the content 12 wide, which is under two radii, so only the two side
        // strips remain. The new bounds flag a rebuild before this draw.
        shadow.setBounds(0, 0, 20, 100);
        canvas = new CountingCanvas();
        shadow.draw(canvas);
        assertEquals("no top and bottom edges on a narrow content", 2, canvas.rects);
    }

    @Test
    public void paddingMakesRoomForTheShadowAndTheCorners() {
        ShadowDrawableWrapper shadow = new ShadowDrawableWrapper(context, new ColorDrawable(), 8, 4, 4);
        Rect padding = new Rect();
        shadow.getPadding(padding);
        // 6 + 2.34 rounds up to 9, and 4 + 2.34 rounds up to 7.
        assertEquals(new Rect(7, 9, 7, 9), padding);
        shadow.setAddPaddingForCorners(false);
        shadow.getPadding(padding);
        assertEquals(new Rect(4, 6, 4, 6), padding);
    }

    @Test
    public void sizesAreEvenedAndTheShadowHeldToTheMaximum() {
        // 5.4 evens to 4 and 9 evens to 8, so i is round(4 * 1.5) = 6.
        ShadowDrawableWrapper shadow = new ShadowDrawableWrapper(context, new ColorDrawable(), 8, 5.4f, 9f);
        assertEquals(4f, shadow.getShadowSize(), 0f);
        assertEquals(8f, shadow.h, 0f);
        assertEquals(6f, shadow.i, 0f);
        // 9 evens to 8, which is above max 6 and is clamped to it, so i becomes 9.
        shadow.setShadowSize(9f, 6f);
        assertEquals(6f, shadow.getShadowSize(), 0f);
        assertEquals(6f, shadow.h, 0f);
        assertEquals(9f, shadow.i, 0f);
        assertThrows(IllegalArgumentException.class, () -> shadow.setShadowSize(-1f, 6f));
        // The one-argument form passes the current max, and the negative size still throws.
        assertThrows(IllegalArgumentException.class, () -> shadow.setShadowSize(-2f));
    }
}
