/*
 * Wraps another drawable and paints a soft shadow around it. The shadow is made of four
 * quarter-ring corners filled with a radial gradient and four edge strips filled with a linear
 * gradient, both fading through three resource colors. setShadowSize rounds sizes to even pixels
 * and marks the drawable dirty. The next draw rebuilds the content rectangle, corner path and
 * shaders from the current bounds, then paints the shadow rotated by the stored angle before
 * drawing the wrapped content. getPadding reports the space the shadow reserves.
 */
package c.a.a.b.r;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class ShadowDrawableWrapper extends DrawableWrapper {
  /**
   * Cosine of 45 degrees, about 0.7071. The value (1 - r) times the corner radius is the extra
   * padding a rounded corner needs: about 2.93 for a radius of 10.
   */
  static final double r = Math.cos(Math.toRadians(45));

  /**
   * Start, middle and end shadow colors, read from color resources in the constructor.
   */
  private final int l;
  private final int m;
  private final int n;

  private boolean o = true;

  /**
   * Set once a shadow size above the max shadow size has been clamped.
   */
  private boolean q = false;

  final Paint c_4;

  final Paint d;

  /**
   * Max shadow size, rounded to an even value
   */
  float h;

  /**
   * Shadow size times 1.5, rounded
   */
  float i;

  /**
   * Content rectangle: the bounds inset by the max shadow size at the sides and by 1.5 times it at
   * top and bottom. The wrapped drawable is placed here.
   */
  final RectF e;

  /**
   * Corner radius, rounded
   */
  float f;

  /**
   * Shadow size, rounded to an even value
   */
  float j;
  Path g;

  /**
   * Set when the bounds and shapes have to be rebuilt before drawing
   */
  private boolean k = true;

  /**
   * Rotation in degrees around the center of the bounds
   */
  private float p;

  /**
   * Example: max shadow 8 and corner radius 10 give 8 + 0.2929 * 10, about 10.93, with the corner
   * allowance, or just 8 without it.
   */
  public static float calculateHorizontalPadding(
      float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
    if (addPaddingForCorners) {
      return (float) (maxShadowSize + (1 - r) * cornerRadius);
    } else {
      return maxShadowSize;
    }
  }

  /**
   * Same inputs as the horizontal case, but the shadow part is scaled by 1.5: 8 and 10 give 12 +
   * 2.93, about 14.93, or 12 without the corner allowance.
   */
  public static float calculateVerticalPadding(
      float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
    float shadowMultiplier = 1.5f;
    if (addPaddingForCorners) {
      return (float) (shadowMultiplier * maxShadowSize + (1 - r) * cornerRadius);
    } else {
      return shadowMultiplier * maxShadowSize;
    }
  }

  /**
   * Rounds the value and lowers it by one when the result is odd
   */
  private static int toEven(float value) {
    int i = Math.round(value);
    // Example: 4.6 rounds to 5 and becomes 4, while 5.6 rounds to 6 and stays. Negative inputs
    // never reach here, because setShadowSize rejects them first.
    return (i % 2 == 1) ? i - 1 : i;
  }

  /**
   * setShadowSize runs last, so the sizes are set and the rebuild flag is raised before the first
   * draw. The edge paint is copied only after the corner paint's fill style is set.
   */
  public ShadowDrawableWrapper(
      Context context,
      Drawable content,
      float radius,
      float shadowSize,
      float maxShadowSize) {
    super(content);
    l = androidx.core.content.ContextCompat.getColor(context, com.google.android.material.R.color.design_fab_shadow_start_color);
    m = androidx.core.content.ContextCompat.getColor(context, com.google.android.material.R.color.design_fab_shadow_mid_color);
    n = androidx.core.content.ContextCompat.getColor(context, com.google.android.material.R.color.design_fab_shadow_end_color);

    c_4 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    c_4.setStyle(Paint.Style.FILL);

    this.f = Math.round(radius);
    this.e = new RectF();
    d = new Paint(c_4);
    d.setAntiAlias(false);
    setShadowSize(shadowSize, maxShadowSize);
  }

  /**
   * Builds the corner path and the corner and edge shaders.
   */
  private void buildShadowCorners() {
    // This local holds the corner radius f. innerBounds is the square of half-width f around the
    // origin that bounds the inner arc, and a negative inset grows it by i for the outer arc.
    final float maxShadowSize = f;
    RectF innerBounds = new RectF(-maxShadowSize, -maxShadowSize, maxShadowSize, maxShadowSize);

    RectF outerBounds = new RectF(innerBounds);
    outerBounds.inset(-i, -i);

    if (g == null) {
      g = new Path();
    } else {
      g.reset();
    }
    g.setFillType(Path.FillType.EVEN_ODD);
    g.moveTo(-f, 0);
    g.rLineTo(-i, 0);
    // outer arc
    g.arcTo(outerBounds, 180f, 90f, false);
    // inner arc
    g.arcTo(innerBounds, 270f, -90f, false);
    g.close();

    // Example: radius 10 and i of 12 give an outer radius of 22. The gradient is transparent up to
    // 10/22 (about 0.45), reaches the middle color near 0.73 and the end color at 1.
    float outerRadius = -outerBounds.top;
    // A radial gradient needs a positive radius. When the radius and i are both zero, the corner
    // paint keeps its previous shader.
    if (outerRadius > 0f) {
      float startRatio = f / outerRadius;
      c_4.setShader(
          new RadialGradient(
              0,
              0,
              outerRadius,
              new int[]{0, l, m, n},
              new float[]{0f, startRatio, startRatio + ((1f - startRatio) / 2f), 1f},
              Shader.TileMode.CLAMP));
    }

    d.setShader(
        new LinearGradient(
            0,
            innerBounds.top,
            0,
            outerBounds.top,
            new int[]{l, m, n},
            new float[]{0f, .5f, 1f},
            Shader.TileMode.CLAMP));

    d.setAntiAlias(false);
  }

  public final void setRotation(float rotation) {
    if (this.p != rotation) {
      this.p = rotation;
      invalidateSelf();
    }
  }

  /**
   * Example: (9.4, 6) rounds to 8 and 6. Since 8 exceeds 6, the shadow is clamped to 6, q is set
   * and i becomes 9. When both rounded values already match the stored ones, the method returns
   * without marking a rebuild.
   */
  public void setShadowSize(float shadowSize, float maxShadowSize) {
    if (shadowSize < 0 || maxShadowSize < 0) {
      throw new IllegalArgumentException("invalid shadow size");
    }
    shadowSize = toEven(shadowSize);
    maxShadowSize = toEven(maxShadowSize);
    if (shadowSize > maxShadowSize) {
      if (!q) {
        q = true;
      }
      shadowSize = maxShadowSize;
    }
    if (this.j == shadowSize && this.h == maxShadowSize) {
      return;
    }
    this.j = shadowSize;
    this.h = maxShadowSize;
    this.i = Math.round(shadowSize * 1.5f);
    this.k = true;
    invalidateSelf();
  }

  public void setAddPaddingForCorners(boolean addPaddingForCorners) {
    this.o = addPaddingForCorners;
    invalidateSelf();
  }

  public float getShadowSize() {
    return j;
  }

  public void setShadowSize(float shadowSize) {
    setShadowSize(shadowSize, this.h);
  }

  /**
   * Uses the max shadow size rather than the current one, so the content does not move as the
   * shadow changes below the max. The wrapped drawable's bounds are truncated to int.
   */
  private void buildComponents(Rect bounds) {
    final float innerY = 1.5f * h;
    this.e.set(
        bounds.left + h,
        bounds.top + innerY,
        bounds.right - h,
        bounds.bottom - innerY);

    Drawable contentDrawable = getWrappedDrawable();
    contentDrawable.setBounds(
        (int) this.e.left,
        (int) this.e.top,
        (int) this.e.right,
        (int) this.e.bottom);
    buildShadowCorners();
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    k = true;
  }

  private void drawShadow(Canvas canvas) {
    // The whole shadow turns about the content centre. Each corner below saves and restores its
    // own transform, so translations, scales and rotations do not accumulate.
    final int rotateSaved = canvas.save();
    canvas.rotate(p, e.centerX(), e.centerY());

    final float edgeShadowTop = -f - i;
    final float innerBounds = f;
    final boolean drawHorizontalEdges = e.width() - 2 * innerBounds > 0;
    final boolean drawVerticalEdges = e.height() - 2 * innerBounds > 0;

    // These scales squash the corner rings. With radius 10 and shadow 8, the top scale is 10/14
    // (about 0.71), the side scale is 10/16 (about 0.63) and the bottom scale is exactly 1.
    final float shadowOffsetTopScale = innerBounds / (j - (0.5f * j) + innerBounds);
    final float shadowOffsetHorizontalScale = innerBounds / (j - (0.25f * j) + innerBounds);
    final float shadowOffsetBottomScale = innerBounds / (j - (1f * j) + innerBounds);

    // LT
    int saved = canvas.save();
    canvas.translate(e.left + innerBounds, e.top + innerBounds);
    canvas.scale(shadowOffsetTopScale, shadowOffsetHorizontalScale);
    canvas.drawPath(g, c_4);
    if (drawHorizontalEdges) {
      // Undoes only the horizontal scale, so the strip spans the full straight length while
      // keeping this corner's vertical scale.
      canvas.scale(1f / shadowOffsetTopScale, 1f);
      canvas.drawRect(
          0,
          edgeShadowTop,
          e.width() - 2 * innerBounds,
          -f,
          d);
    }
    canvas.restoreToCount(saved);
    // RB
    saved = canvas.save();
    canvas.translate(e.right - innerBounds, e.bottom - innerBounds);
    canvas.scale(shadowOffsetTopScale, shadowOffsetBottomScale);
    canvas.rotate(180f);
    canvas.drawPath(g, c_4);
    if (drawHorizontalEdges) {
      canvas.scale(1f / shadowOffsetTopScale, 1f);
      canvas.drawRect(
          0,
          edgeShadowTop,
          e.width() - 2 * innerBounds,
          -f + i,
          d);
    }
    canvas.restoreToCount(saved);
    // LB
    saved = canvas.save();
    canvas.translate(e.left + innerBounds, e.bottom - innerBounds);
    canvas.scale(shadowOffsetTopScale, shadowOffsetBottomScale);
    canvas.rotate(270f);
    canvas.drawPath(g, c_4);
    if (drawVerticalEdges) {
      canvas.scale(1f / shadowOffsetBottomScale, 1f);
      canvas.drawRect(
          0,
          edgeShadowTop,
          e.height() - 2 * innerBounds,
          -f,
              d);
    }
    canvas.restoreToCount(saved);
    // RT
    saved = canvas.save();
    canvas.translate(e.right - innerBounds, e.top + innerBounds);
    canvas.scale(shadowOffsetTopScale, shadowOffsetHorizontalScale);
    canvas.rotate(90f);
    canvas.drawPath(g, c_4);
    if (drawVerticalEdges) {
      canvas.scale(1f / shadowOffsetHorizontalScale, 1f);
      canvas.drawRect(
          0,
          edgeShadowTop,
          e.height() - 2 * innerBounds,
          -f,
              d);
    }
    canvas.restoreToCount(saved);
    canvas.restoreToCount(rotateSaved);
  }

  @Override
  public void draw(Canvas canvas) {
    // The rebuild uses the bounds current at draw time. The shadow is painted before super.draw,
    // so the content lies on top of it.
    if (k) {
      buildComponents(getBounds());
      k = false;
    }
    drawShadow(canvas);
    super.draw(canvas);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public boolean getPadding(Rect padding) {
    // Uses the max shadow size to match the insets in buildComponents. ceil rounds up, so 10.93
    // and 14.93 become 11 and 15 pixels.
    int vOffset =
        (int)
            Math.ceil(
                calculateVerticalPadding(h, f, o));
    int hOffset =
        (int)
            Math.ceil(
                calculateHorizontalPadding(h, f, o));
    padding.set(hOffset, vOffset, hOffset, vOffset);
    return true;
  }

  @Override
  public void setAlpha(int alpha) {
    super.setAlpha(alpha);
    c_4.setAlpha(alpha);
    d.setAlpha(alpha);
  }
}
