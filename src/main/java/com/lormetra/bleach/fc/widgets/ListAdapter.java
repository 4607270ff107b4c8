/*
 * Binds a list of MenuItem entries to list-view rows, showing each entry's name in the text view
 * of the "list_view_item" layout, which is looked up by name through FCResources. Rows are
 * recycled: the first time a row is built, its text view is cached in a ViewHolder stored as the
 * row's tag, and later calls for that row read the holder back instead of searching the view tree.
 */
package com.lormetra.bleach.fc.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    private final Context mContext;
    private List<MenuItem> menuItems;

    public ListAdapter(Context context, List<MenuItem> menuItems) {
        mContext = context;
        this.menuItems = menuItems;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int i) {
        return menuItems.get(i);
    }

    /**
     * Only replaces the reference that getCount, getItem and getView read from.
     */
    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an ID names a row slot rather than a particular item
        // once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so one is inflated and its text
        // view found once. Otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(FCResources.getInstance(mContext).getLayoutId("list_view_item"), null);
            viewHolder.textView = convertView.findViewById(FCResources.getInstance(mContext).getId("textView"));
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        MenuItem item = menuItems.get(position);
        viewHolder.textView.setText(item.name);
        return convertView;
    }

    /**
     * Plain data holder. name is the only field this adapter displays; type and action are left
     * for the code that reads the items.
     */
    public static class MenuItem {
        public static final int TYPE_SIGN_IN = 1;
        public static final int TYPE_SDK_API = 2;
        public int type;
        public String name;
        public String action;

        public MenuItem(int type, String name, String action) {
            this.type = type;
            this.name = name;
            this.action = action;
        }
    }

    static class ViewHolder {
        private TextView textView;
    }

}
