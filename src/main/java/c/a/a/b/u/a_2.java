package c.a.a.b.u;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A view that only holds a text, a drawable and an int value.
 */
public class a_2 extends View
{

    public CharSequence b;

    public Drawable c;

    public int d;

    /**
     * Protected and built with a null context; it only holds values.
     */
    protected a_2()
    {
        super(null);
    }
}
