/*
 * Holds view references for one message row: avatar, name, body and date.
 */
package com.ixsalin.clinisys.demandeconge.medecin.adapter;

import android.view.View;
import android.widget.TextView;

class MessageViewHolder {
    public View avatar;
    public TextView name;
    public TextView messageBody;
    public TextView date;
}
