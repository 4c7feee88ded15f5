/*
 * A CardView that takes part in the material circular-reveal effect by routing its reveal calls,
 * drawing and opacity checks to a CircularRevealHelper. When no helper is present, draw and
 * isOpaque fall back to the plain card's behavior. actualDraw and actualIsOpaque give the helper a
 * way to reach the card's own rendering without going through these overrides.
 */
package c.a.a.b.m.e;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.cardview.widget.CardView;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

// Each method that delegates to the reveal helper throws right after the call.
public class CircularRevealCardView extends CardView implements CircularRevealWidget {

  /**
   * Reveal helper. The interface methods use it without a null check, while draw and isOpaque test
   * it first.
   */
  private CircularRevealHelper helper;

  protected CircularRevealCardView() {
    super(null);
  }

  @Override
  public void buildCircularRevealCache() {
    helper.buildCircularRevealCache();
    throw null;
  }

  @Override
  public void destroyCircularRevealCache() {
    helper.destroyCircularRevealCache();
    throw null;
  }


  /**
   * With no helper, the card draws itself through CardView unchanged.
   */
  @Override
  public void draw(Canvas canvas) {
    if (helper != null) {
      helper.draw(canvas);
      throw null;
    } else {
      super.draw(canvas);
    }
  }

  @Override
  public boolean isOpaque() {
    if (helper != null) {
      helper.isOpaque();
      throw null;
    }
    return super.isOpaque();
  }

  @Override
  public void setRevealInfo(CircularRevealWidget.RevealInfo revealInfo) {
    helper.setRevealInfo(revealInfo);
    throw null;
  }

  @Override
  public CircularRevealWidget.RevealInfo getRevealInfo() {
    helper.getRevealInfo();
    throw null;
  }

  @Override
  public void setCircularRevealScrimColor(int color) {
    helper.setCircularRevealScrimColor(color);
    throw null;
  }

  @Override
  public int getCircularRevealScrimColor() {
    helper.getCircularRevealScrimColor();
    throw null;
  }

  @Override
  public void setCircularRevealOverlayDrawable(Drawable drawable) {
    helper.setCircularRevealOverlayDrawable(drawable);
    throw null;
  }

  public Drawable getCircularRevealOverlayDrawable() {
    helper.getCircularRevealOverlayDrawable();
    throw null;
  }

  /**
   * Calls CardView's draw directly rather than this class's override, so the helper can render the
   * plain card without re-entering the reveal drawing path.
   */
  @Override
  public void actualDraw(Canvas canvas) {
    super.draw(canvas);
  }

  @Override
  public boolean actualIsOpaque() {
    return super.isOpaque();
  }
}
