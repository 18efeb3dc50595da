/*
 * Adapter over notices shown as one-line title rows; every change method edits the list and then
 * calls notifyDataSetChanged so the ListView redraws.
 */
package net.dalretec.parents.adapter.home;

import android.content.Context;
import android.view.*;
import android.widget.*;

import java.util.ArrayList;

import net.dalretec.parents.bean.NoticeList;

public class TeacherMessageListAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<NoticeList.SubNotice> mList = new ArrayList<>();

    public TeacherMessageListAdapter(Context context) {
        mContext = context;
    }

    public void setmList(ArrayList<NoticeList.SubNotice> list) {
        // Keeps the caller's list object itself, so later addList, addItem and removeItem calls
        // change that list too.
        mList = list;
        notifyDataSetChanged();
    }

    public void addList(ArrayList<NoticeList.SubNotice> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(NoticeList.SubNotice item, int index) {
        // index must lie between 0 and the current size; 0 puts the item first.
        mList.add(index, item);
        notifyDataSetChanged();
    }

    public void removeItem(NoticeList.SubNotice item) {
        // SubNotice does not override equals, so this removes that very object, and does nothing
        // when it is absent.
        mList.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public NoticeList.SubNotice getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; each row is a plain TextView.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView).setText(getItem(position).title);
        return convertView;
    }
}
