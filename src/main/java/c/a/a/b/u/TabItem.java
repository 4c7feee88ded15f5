package c.a.a.b.u;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A view that only holds a tab's text, icon and custom layout resource.
 */
public class TabItem extends View
{

    public CharSequence text;

    public Drawable icon;

    public int customLayout;

    /**
     * Protected and built with a null context; it only holds values.
     */
    protected TabItem()
    {
        super(null);
    }
}
