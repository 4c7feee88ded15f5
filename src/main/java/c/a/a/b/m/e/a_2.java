package c.a.a.b.m.e;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.cardview.widget.CardView;

import c.a.a.b.m.c_2;
import c.a.a.b.m.d;

// Each method that delegates to the reveal helper throws right after the call.
public class a_2 extends CardView implements d {

  private c_2 k;

  protected a_2() {
    // The card is built with a null context, so no theme or resources come from the constructor.
    super(null);
  }

  @Override
  public void a() {
    k.a();
    throw null;
  }

  @Override
  public void b() {
    k.b();
    throw null;
  }


  @Override
  public void draw(Canvas canvas) {
    // With no reveal helper the card draws as a plain CardView. Drawing goes through the helper
    // only when one is present.
    if (k != null) {
      k.a(canvas);
      throw null;
    } else {
      super.draw(canvas);
    }
  }

  @Override
  public boolean isOpaque() {
    // Without a reveal helper, opacity falls back to CardView's own answer.
    if (k != null) {
      k.f();
      throw null;
    }
    return super.isOpaque();
  }

  @Override
  public void setRevealInfo(d.e revealInfo) {
    k.a(revealInfo);
    throw null;
  }

  @Override
  public d.e getRevealInfo() {
    k.e();
    throw null;
  }

  @Override
  public void setCircularRevealScrimColor(int color) {
    k.a(color);
    throw null;
  }

  @Override
  public int getCircularRevealScrimColor() {
    k.d();
    throw null;
  }

  @Override
  public void setCircularRevealOverlayDrawable(Drawable drawable) {
    k.a(drawable);
    throw null;
  }

  public Drawable getCircularRevealOverlayDrawable() {
    k.c();
    throw null;
  }
}
