// Stand-in for the publisher SDK's resource helper: the app's resources looked up by name.
package com.bellefen.fcsdk.sdk.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class FCResources {
    private final Context context;

    private FCResources(Context context) { this.context = context; }

    public static FCResources getInstance(Context context) { return new FCResources(context); }

    private int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutId(String name) { return find(name, "layout"); }
    public int getId(String name) { return find(name, "id"); }
    public String getString(String name) { return context.getString(find(name, "string")); }
    public View getLayout(String name) { return LayoutInflater.from(context).inflate(getLayoutId(name), null); }
}
