/*
 * Feeds chat messages to a list view, drawing each one as an outgoing or an incoming bubble. add
 * appends to the stored list and asks the list to redraw. getView builds the row for a position
 * from the message at that index, with the date formatted by DateFunction.
 */
package com.ixsalin.clinisys.demandeconge.medecin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.medecin.helper.DateFunction;
import com.ixsalin.clinisys.demandeconge.medecin.model.Message;
import com.ixsalin.clinisys.demandeconge.model.User;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

    Context context;
    ArrayList<Message> messages = new ArrayList<>();
    /**
     * The user whose name decides which messages count as sent by this user.
     */
    User user;

    public MessageAdapter(Context context, ArrayList<Message> messages, User user) {
        this.context = context;
        this.messages = messages;
        this.user = user;
    }

    public void add(Message message) {
        messages.add(message);
        // Without this call, the list keeps showing the old count and rows.
        notifyDataSetChanged(); // to render the list we need to notify
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new holder and a freshly inflated view are made on every call, so the convertView
        // passed in is replaced rather than refilled.
        MessageViewHolder holder = new MessageViewHolder();
        LayoutInflater messageInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        Message message = messages.get(i);

        // The sender is compared with the user name ignoring case. A match uses the my_message
        // layout and anything else uses their_message; both branches fill the body and date the
        // same way.
        if (message.getSender().equalsIgnoreCase(user.getUserName())) {
            convertView = messageInflater.inflate(R.layout.my_message, null);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.messageBody = (TextView) convertView.findViewById(R.id.message_body);
            convertView.setTag(holder);
            holder.messageBody.setText(message.getMessage());
            holder.date.setText(DateFunction.getDateMessagerie(message.getDateAjout()));
        } else {
            convertView = messageInflater.inflate(R.layout.their_message, null);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.messageBody = (TextView) convertView.findViewById(R.id.message_body);
            convertView.setTag(holder);
            holder.messageBody.setText(message.getMessage());
            holder.date.setText(DateFunction.getDateMessagerie(message.getDateAjout()));
        }

        return convertView;
    }
}
