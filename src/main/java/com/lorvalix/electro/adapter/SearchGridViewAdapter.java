/*
 * Fills a grid with one checkbox per string and keeps at most one of them checked, at the index
 * held in selectorPosition. changeState moves that index and redraws every cell. On each call,
 * getView sets the checked state and the text color from that index.
 */
package com.lorvalix.electro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.lorvalix.electro.R;

public class SearchGridViewAdapter extends BaseAdapter {
    private Context context;
    private String[] items; //布局内容集合
    private LayoutInflater inflater; //布局装载器对象
    /**
     * -1 means no cell is checked, because no position equals it.
     */
    private int selectorPosition = -1;

    public SearchGridViewAdapter(Context context, String[] items) {
        super();

        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() { // 获得布局内容数量
        // A null array gives zero cells, so getView never reads it.
        return items != null ? items.length : 0;
    }

    @Override
    public Object getItem(int position) { // 获取的每一项
        return items != null ? items[position] : null;
    }

    @Override
    public long getItemId(int position) { // 返回每个值的ID
        return items != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) { //进行一个缓存
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gridview_item_search, null);

            viewHolder.item_cycle = convertView.findViewById(R.id.item_search);
            // The holder is stored as the view's tag, so a recycled convertView skips the
            // findViewById lookup.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //赋值
        viewHolder.item_cycle.setText(items[position]);

        // The checked state is set on every call because a recycled view keeps its old state:
        // after changeState(2), only cell 2 is checked and white, and the others are gray.
        viewHolder.item_cycle.setChecked(selectorPosition == position);
        if (viewHolder.item_cycle.isChecked()) {
            viewHolder.item_cycle.setTextColor(Color.WHITE);
        } else {
            viewHolder.item_cycle.setTextColor(Color.rgb(102, 102, 102));
        }
        return convertView;

    }

    static public class ViewHolder {
        CheckBox item_cycle;
    }

    public void changeState(int pos) {
        selectorPosition = pos;
        notifyDataSetChanged();
    }
}
