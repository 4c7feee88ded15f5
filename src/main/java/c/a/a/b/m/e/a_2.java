package c.a.a.b.m.e;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.cardview.widget.CardView;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

// Each method that delegates to the reveal helper throws right after the call.
public class a_2 extends CardView implements CircularRevealWidget {

  private CircularRevealHelper k;

  protected a_2() {
    // The card is built with a null context, so no theme or resources come from the constructor.
    super(null);
  }

  @Override
  public void buildCircularRevealCache() {
    k.buildCircularRevealCache();
    throw null;
  }

  @Override
  public void destroyCircularRevealCache() {
    k.destroyCircularRevealCache();
    throw null;
  }


  @Override
  public void draw(Canvas canvas) {
    // With no reveal helper the card draws as a plain CardView. Drawing goes through the helper
    // only when one is present.
    if (k != null) {
      k.draw(canvas);
      throw null;
    } else {
      super.draw(canvas);
    }
  }

  @Override
  public boolean isOpaque() {
    // Without a reveal helper, opacity falls back to CardView's own answer.
    if (k != null) {
      k.isOpaque();
      throw null;
    }
    return super.isOpaque();
  }

  @Override
  public void setRevealInfo(CircularRevealWidget.RevealInfo revealInfo) {
    k.setRevealInfo(revealInfo);
    throw null;
  }

  @Override
  public CircularRevealWidget.RevealInfo getRevealInfo() {
    k.getRevealInfo();
    throw null;
  }

  @Override
  public void setCircularRevealScrimColor(int color) {
    k.setCircularRevealScrimColor(color);
    throw null;
  }

  @Override
  public int getCircularRevealScrimColor() {
    k.getCircularRevealScrimColor();
    throw null;
  }

  @Override
  public void setCircularRevealOverlayDrawable(Drawable drawable) {
    k.setCircularRevealOverlayDrawable(drawable);
    throw null;
  }

  public Drawable getCircularRevealOverlayDrawable() {
    k.getCircularRevealOverlayDrawable();
    throw null;
  }

  @Override
  public void actualDraw(Canvas canvas) {
    super.draw(canvas);
  }

  @Override
  public boolean actualIsOpaque() {
    return super.isOpaque();
  }
}
