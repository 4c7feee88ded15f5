/*
 * Reads one prayer from a typed array resource laid out as title resource, body resource, then id
 * string; a missing resource entry yields -1.
 */
package com.beldelin.rosario;

import android.content.res.Resources;
import android.content.res.TypedArray;

class OracionItem {
    public int titleResId;
    public int bodyResId;
    private String oracionId;

    OracionItem(int id, Resources res){
        TypedArray items = res.obtainTypedArray(id);
        titleResId = items.getResourceId(0, -1);
        bodyResId = items.getResourceId(1, -1);
        oracionId = items.getString(2);
        items.recycle();
    }

    public String getOracionId() {
        return oracionId;
    }
}
