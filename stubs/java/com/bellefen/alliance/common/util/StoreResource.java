// Stand-in for the publisher SDK's alliance resources: the parser of the app's xml/alliance.xml.
package com.bellefen.alliance.common.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

public class StoreResource {
    private static final StoreResource instance = new StoreResource();
    private Context context;

    public static StoreResource getInstance() { return instance; }

    public void initialize(Context context) { this.context = context.getApplicationContext(); }

    public XmlResourceParser getAllianceParser() {
        return context.getResources().getXml(context.getResources().getIdentifier("alliance", "xml", context.getPackageName()));
    }
}
