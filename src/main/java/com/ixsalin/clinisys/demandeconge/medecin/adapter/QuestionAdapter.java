/*
 * Lists a theme's survey questions and lets each be answered by choices, by a row of satisfaction
 * icons or by free text, depending on one type shared by all rows. Each bind shows the question in
 * the language held by SatisfactionFragment.langueSatisfaction and pre-fills the text box from
 * stored answers. It then either nests a CheckBoxAdapter or a SmilyAdapter in the row's list or
 * shows the text box. Typed answers are saved through SatisfDAO one second after the last edit,
 * which updates, inserts or deletes the question's record.
 */
package com.ixsalin.clinisys.demandeconge.medecin.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.dao.SatisfDAO;
import com.ixsalin.clinisys.demandeconge.dao.TypeSatisfactionDAO;
import com.ixsalin.clinisys.demandeconge.medecin.fragment.SatisfactionFragment;
import com.ixsalin.clinisys.demandeconge.medecin.helper.OtherFunction;
import com.ixsalin.clinisys.demandeconge.medecin.model.QuestionCollection;
import com.ixsalin.clinisys.demandeconge.medecin.model.ReponseCollection;
import com.ixsalin.clinisys.demandeconge.medecin.model.Satisf;
import com.ixsalin.clinisys.demandeconge.medecin.model.TypeSatisfaction;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.MyViewHolder> {
    ArrayList<QuestionCollection> questions;
    ArrayList<Satisf> satisfs;
    ArrayList<TypeSatisfaction> typeSatisfactions;
    ArrayList<ReponseCollection> reponseCollections;
    SatisfDAO satisfDAO;
    TypeSatisfactionDAO typeSatisfactionDAO;
    Context context;
    /**
     * type applies to every question in the list. idTheme is passed to the nested adapters and set
     * on new records.
     */
    String type,idTheme;
    public QuestionAdapter(ArrayList<QuestionCollection> questions, Context ctx, String type,String idTheme,ArrayList<Satisf> satisfs) {
        this.questions = questions;
        context = ctx;
        this.type = type;
        this.idTheme = idTheme;
        this.satisfs = satisfs;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtQuestion;
        private final RecyclerView rvList;
        private final LinearLayout linRv,linInput;
        private final TextInputEditText edtRep;
        private MyViewHolder(View v) {
            super(v);
            txtQuestion = (TextView) v.findViewById(R.id.txtQuestion);
            rvList = (RecyclerView) v.findViewById(R.id.rvList);
            linRv = (LinearLayout)v.findViewById(R.id.linRv);
            linInput = (LinearLayout)v.findViewById(R.id.linInput);
            edtRep = (TextInputEditText) v.findViewById(R.id.edtRep);

        }
    }
    @NonNull
    @Override
    public QuestionAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_question, parent, false);
        return new QuestionAdapter.MyViewHolder(view);

    }
    @Override
    public void onBindViewHolder(@NonNull QuestionAdapter.MyViewHolder holder, int position) {

        // The DAO is recreated on every bind; a text watcher uses whichever instance is in this
        // field when its timer fires.
        satisfDAO = new SatisfDAO(context);
        Log.d("ssssssssssssssssssssssssssssssss", SatisfactionFragment.langueSatisfaction);
        // Picks the text field by language code: Fr, En and Ar select their own field, and any
        // other value falls back to the French designation.
        switch (SatisfactionFragment.langueSatisfaction)
        {
            case "Fr":
                holder.txtQuestion.setText(questions.get(position).getDesignation());
                break;
            case "En":
                holder.txtQuestion.setText(questions.get(position).getDesignationEn());
                break;
            case "Ar":
                holder.txtQuestion.setText(questions.get(position).getDesignationAr());
                break;
            default:
                holder.txtQuestion.setText(questions.get(position).getDesignation());
                break;
        }
        // Shows the first stored answer whose question id matches, ignoring case. If none match,
        // the box keeps whatever text it already holds.
        for (Satisf satisf:satisfs) {
            if (satisf.getQuestion() != null && satisf.getQuestion().equalsIgnoreCase(questions.get(position).getIdQuestion()))
            {
                holder.edtRep.setText(satisf.getReponse());
                break;
            }

        }


        // type is compared ignoring case: CheckBox shows a nested choice list, Smily shows an icon
        // grid, and anything else shows the text box.
        if (type.equalsIgnoreCase("CheckBox")){
            OtherFunction.showView(holder.linRv);
            OtherFunction.hideView(holder.linInput);
            reponseCollections = new ArrayList<>();
            reponseCollections = questions.get(position).getReponseCollections();
            // Passing an empty question-global id makes CheckBoxAdapter key its records on this
            // question's id.
            CheckBoxAdapter adapter = new CheckBoxAdapter(reponseCollections, context,idTheme,"",questions.get(position).getIdQuestion(),satisfs );
            LinearLayoutManager layout = new LinearLayoutManager(context);
            holder.rvList.setLayoutManager(layout);
            holder.rvList.setItemAnimator(new DefaultItemAnimator());
            holder.rvList.setAdapter(adapter);
        }

        else if (type.equalsIgnoreCase("Smily")) {
            typeSatisfactionDAO = new TypeSatisfactionDAO(context);
            typeSatisfactions = new ArrayList<>();
            typeSatisfactions = typeSatisfactionDAO.getalltypesatisfaction();
            OtherFunction.showView(holder.linRv);
            OtherFunction.hideView(holder.linInput);
            int size = typeSatisfactions.size();
            // The span count equals the number of satisfaction types, so each grid row holds that
            // many cells.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, size);
            holder.rvList.setLayoutManager(gridLayoutManager);
            SmilyAdapter smilyAdapt = new SmilyAdapter(typeSatisfactions,context,idTheme,"",questions.get(position).getIdQuestion(),satisfs );
            holder.rvList.setAdapter(smilyAdapt);
        }
        else
        {
            OtherFunction.showView(holder.linInput);
            OtherFunction.hideView(holder.linRv);


        }

        holder.edtRep.setTag(position);
        // Saves the typed text for this position. Every edit restarts a one-shot timer, so the
        // text is stored only once typing pauses.
        holder.edtRep.addTextChangedListener(new TextWatcher() {
            private Timer timer=new Timer();
            // debounce delay in milliseconds before saving the typed answer
            private final long DELAY = 1000;
            boolean isTyping = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if(!isTyping) {
                    isTyping = true;
                }
                // Cancelling the old timer drops the pending save. Typing "good" within a second
                // therefore saves only "good", not "g", "go" and "goo".
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                isTyping = false;
                                // Non-empty text overwrites an existing record or inserts an
                                // input-type record. An emptied box deletes the question's record.
                                if (s.length() != 0){
                                    Satisf satisf = satisfDAO.getListSatisfByIdQuestion(questions.get(position).getIdQuestion());
                                    // A non-null question id on the lookup result means a record
                                    // already exists for this question.
                                    if (satisf.getQuestion() != null)
                                    {
                                        satisfDAO.updateSatisfByIdQuestion(satisf.getQuestion(),s.toString());
                                    }
                                    else {
                                        Satisf satisf1 = new Satisf();
                                        satisf1.setIdTheme(idTheme);
                                        satisf1.setQuestion(questions.get(position).getIdQuestion());
                                        satisf1.setType("input");
                                        satisf1.setReponse(s.toString());
                                        satisfDAO.addSatisf(satisf1);
                                    }
                                }
                                else
                                {
                                    satisfDAO.deleteSatisfByIdQuestion(questions.get(position).getIdQuestion());
                                }

                            }
                        },
                        DELAY
                );

            }
        });

    }
    public ArrayList<QuestionCollection> getItems() {
        return this.questions;
    }
    @Override
    public int getItemCount() {
        try {
            // Reports zero items if reading the size throws, for instance when questions is null.
            return questions.size();
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions double as item ids.
        return position;
    }
}
