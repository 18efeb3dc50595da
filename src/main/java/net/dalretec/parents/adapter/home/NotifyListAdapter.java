/*
 * Same rows as the teacher list, but unread notices (isread 0) are shown in bold. The typeface is
 * set on every call, so a recycled row never keeps an older style.
 */
package net.dalretec.parents.adapter.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.*;
import android.widget.TextView;

public class NotifyListAdapter extends TeacherMessageListAdapter {

    public NotifyListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTypeface(null, getItem(position).isread == 0 ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
