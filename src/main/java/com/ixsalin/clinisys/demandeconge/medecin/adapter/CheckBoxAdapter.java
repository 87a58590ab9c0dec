/*
 * Renders the answer choices of one question as a single-choice list and saves the choice the user
 * picks. Each bind marks a choice as checked when a stored checkbox record for the question
 * matches its answer id. It then shows the choice with a radio button and a highlighted or plain
 * background. Tapping either the radio button or its row clears every choice, checks the tapped
 * one, updates or inserts the stored record through SatisfDAO, reloads the theme's records into
 * satisfs and rebinds the whole list. The question is keyed by idQuestionGlobal when that is
 * non-empty, otherwise by idQuestion.
 */
package com.ixsalin.clinisys.demandeconge.medecin.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.dao.SatisfDAO;
import com.ixsalin.clinisys.demandeconge.medecin.model.ReponseCollection;
import com.ixsalin.clinisys.demandeconge.medecin.model.Satisf;

import java.util.ArrayList;

public class CheckBoxAdapter extends RecyclerView.Adapter<CheckBoxAdapter.MyViewHolder> {
    /**
     * Answer choices shown, one per row. The reference passed in is stored, so the checked flags
     * set here are visible to whoever owns that list.
     */
    ArrayList<ReponseCollection> reponses = new ArrayList<>();
    SatisfDAO satisfDAO;
    Context context;
    /**
     * A non-empty idQuestionGlobal takes priority over idQuestion for both matching and saving;
     * when both are empty, nothing is matched or saved. idTheme goes into new records and selects
     * which records are reloaded.
     */
    String idQuestionGlobal,idQuestion,idTheme;
    /**
     * Stored answers used only to pre-check choices; after each tap this is replaced by a fresh
     * load for idTheme.
     */
    ArrayList<Satisf> satisfs = new ArrayList<>();
    public CheckBoxAdapter(ArrayList<ReponseCollection> reponses, Context ctx, String idTheme, String idQuestionGlobal, String idQuestion,ArrayList<Satisf> satisfs) {
        this.reponses = reponses;
        context = ctx;
        this.idQuestionGlobal = idQuestionGlobal;
        this.idQuestion = idQuestion;
        this.idTheme = idTheme;
        this.satisfs = satisfs;
    }
    /**
     * Holds the choice label, its radio button and the row layout, which also accepts taps.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final RadioButton radioButton;
        private final TextView txtReponse;
        private final LinearLayout linCheck;
        private MyViewHolder(View v) {
            super(v);
            txtReponse = (TextView) v.findViewById(R.id.txtReponse);
            radioButton = (RadioButton) v.findViewById(R.id.radioButton);
            linCheck = (LinearLayout) v.findViewById(R.id.linCheck);
        }
    }
    @NonNull
    @Override
    public CheckBoxAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_checkbox, parent, false);
        return new CheckBoxAdapter.MyViewHolder(view);

    }
    @Override
    public void onBindViewHolder(@NonNull CheckBoxAdapter.MyViewHolder holder, int position) {
        // Scans the stored records until one of type checkbox (any case) belongs to this question
        // and names this row's answer id. Only a match sets the flag, so a flag that is already
        // true stays true.
        for (Satisf satisf:satisfs) {
            if (satisf.getType().equalsIgnoreCase("checkbox"))
            {
                if (!this.idQuestionGlobal.isEmpty()){
                    if (satisf.getQuestionGlobal() != null && satisf.getQuestionGlobal().equalsIgnoreCase(this.idQuestionGlobal) && satisf.getReponse().equalsIgnoreCase(reponses.get(position).getIdReponse()))
                    {
                        reponses.get(position).setChecked(true);
                        break;
                    }
                }
                else
                {
                    if (!this.idQuestion.isEmpty()){
                        if (satisf.getQuestion() != null && satisf.getQuestion().equalsIgnoreCase(this.idQuestion)&& satisf.getReponse().equalsIgnoreCase(reponses.get(position).getIdReponse()))
                        {
                            reponses.get(position).setChecked(true);
                            break;
                        }
                    }
                }
            }
        }
        holder.txtReponse.setText(reponses.get(position).getDesignation());
        holder.radioButton.setChecked(reponses.get(position).getChecked());
        // Checked rows get the shape_primary_light background; all other rows get the plain shape.
        Drawable drawable = context.getResources().getDrawable(reponses.get(position).getChecked() ? R.drawable.shape_primary_light:R.drawable.shape);
        holder.linCheck.setBackground(drawable);
        // The view id is set to the adapter position so the click listener can index reponses with
        // v.getId(). For example, tapping the third row gives id 2.
        holder.radioButton.setId(position);

        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                int id = v.getId();
                // Clearing every flag first keeps at most one choice checked. With choices A, B
                // and C and B tapped, A and C end up false and B true.
                for (int i = 0; i< reponses.size();i++)
                {
                    reponses.get(i).setChecked(false);
                }
                reponses.get(id).setChecked(true);
                satisfDAO = new SatisfDAO(context);
                if (!idQuestionGlobal.isEmpty()){
                    // An existing record is recognised by a non-null question-global id on the
                    // lookup result, and then only its answer is overwritten. Otherwise a new
                    // checkbox record for the theme is inserted.
                    if (satisfDAO.getListSatisfByIdQuestionGlobal(idQuestionGlobal).getQuestionGlobal() != null)
                    {
                        satisfDAO.updateSatisfByIdQuestionGlobal(idQuestionGlobal,reponses.get(id).getIdReponse());
                    }
                    else
                    {
                        Satisf satisf = new Satisf();
                        satisf.setIdTheme(idTheme);
                        satisf.setQuestionGlobal(idQuestionGlobal);
                        satisf.setType("checkbox");
                        satisf.setReponse(reponses.get(id).getIdReponse());
                        satisfDAO.addSatisf(satisf);

                    }

                }
                else
                {
                    if (!idQuestion.isEmpty()){
                        if (satisfDAO.getListSatisfByIdQuestion(idQuestion).getQuestion() != null)
                        {
                            satisfDAO.updateSatisfByIdQuestion(idQuestion,reponses.get(id).getIdReponse());
                        }
                        else
                        {
                            Satisf satisf = new Satisf();
                            satisf.setIdTheme(idTheme);
                            satisf.setQuestion(idQuestion);
                            satisf.setType("checkbox");
                            satisf.setReponse(reponses.get(id).getIdReponse());
                            satisfDAO.addSatisf(satisf);

                        }
                    }
                }
                satisfs = new ArrayList<>();
                // Reloading the stored records before notifyDataSetChanged lets the rebind
                // pre-check choices from the saved state.
                satisfs = satisfDAO.getallSatisfByTheme(idTheme);

                notifyDataSetChanged();
            }
        });
        holder.linCheck.setId(position);
        // The row layout repeats the radio button's handler, so a tap anywhere on the row saves in
        // the same way.
        holder.linCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                for (int i = 0; i< reponses.size();i++)
                {
                    reponses.get(i).setChecked(false);
                }
                reponses.get(id).setChecked(true);
                satisfDAO = new SatisfDAO(context);
                if (!idQuestionGlobal.isEmpty()){
                    if (satisfDAO.getListSatisfByIdQuestionGlobal(idQuestionGlobal).getQuestionGlobal() != null)
                    {
                        satisfDAO.updateSatisfByIdQuestionGlobal(idQuestionGlobal,reponses.get(id).getIdReponse());
                    }
                    else
                    {
                        Satisf satisf = new Satisf();
                        satisf.setIdTheme(idTheme);
                        satisf.setQuestionGlobal(idQuestionGlobal);
                        satisf.setType("checkbox");
                        satisf.setReponse(reponses.get(id).getIdReponse());
                        satisfDAO.addSatisf(satisf);
                    }

                }
                else
                {
                    if (!idQuestion.isEmpty()){
                        if (satisfDAO.getListSatisfByIdQuestion(idQuestion).getQuestion() != null)
                        {
                            satisfDAO.updateSatisfByIdQuestion(idQuestion,reponses.get(id).getIdReponse());
                        }
                        else
                        {
                            Satisf satisf = new Satisf();
                            satisf.setIdTheme(idTheme);
                            satisf.setQuestion(idQuestion);
                            satisf.setType("checkbox");
                            satisf.setReponse(reponses.get(id).getIdReponse());
                            satisfDAO.addSatisf(satisf);

                        }
                    }
                }
                satisfs = new ArrayList<>();
                satisfs = satisfDAO.getallSatisfByTheme(idTheme);

                notifyDataSetChanged();
            }
        });
    }
    public ArrayList<ReponseCollection> getItems() {
        return this.reponses;
    }
    @Override
    public int getItemCount() {
        // Reports zero items if reading the size throws, for instance when reponses is null.
        try {
            return reponses.size();
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so an item's id changes when its row moves.
        return position;
    }
}
