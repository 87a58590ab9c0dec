/*
 * Binds each global satisfaction question to a row, showing its text in the language held by
 * SatisfactionFragment.langueSatisfaction. Each row then shows one of two areas: a nested list
 * (checkbox choices, smiley ratings, or sub-questions through QuestionAdapter) or a free-text
 * input. Every nested adapter receives the same satisfs list and idTheme, so it can show stored
 * answers and store new ones. The text input writes through SatisfDAO once typing pauses for 1000
 * ms. It updates the answer stored under the global question id, inserts a new "input" answer, or
 * deletes the answer when the field is emptied.
 */
package com.ixsalin.clinisys.demandeconge.medecin.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class QuestionGlobalAdapter extends RecyclerView.Adapter<QuestionGlobalAdapter.MyViewHolder> {
    /**
     * Questions shown, one row each; each carries three designations, a response type, and
     * possibly sub-questions and response choices.
     */
    ArrayList<QuestionCollection> questions;
    Context context;
    /**
     * Overwritten by each bind that needs it, so after several binds it holds the value built for
     * the last row bound, not for any given row.
     */
    ArrayList<TypeSatisfaction> typeSatisfactions;
    ArrayList<ReponseCollection> reponseCollections;
    SatisfDAO satisfDAO;
    TypeSatisfactionDAO typeSatisfactionDAO;
    String idTheme;

    /**
     * Like the lists above, these hold only the adapter created by the most recent bind of the
     * matching kind.
     */
    SmilyAdapter smilyAdapter;
    QuestionAdapter questionAdapter;
    CheckBoxAdapter checkBoxAdapter;
    /**
     * Stored answers of the theme: read here to prefill the text input and handed unchanged to
     * every nested adapter.
     */
    ArrayList<Satisf>satisfs;


    public QuestionGlobalAdapter(ArrayList<QuestionCollection> questions, Context context, String idTheme, ArrayList<Satisf> satisfs) {
        this.questions = questions;
        this.context = context;
        this.idTheme = idTheme;
        this.satisfs = satisfs;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_question_global, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A new DAO on each bind, kept in a field, so a pending save task uses whichever DAO was
        // created last when it runs.
        satisfDAO = new SatisfDAO(context);

        // "En" and "Ar" pick the translated text; any other code, e.g. "Fr", falls to the default
        // designation.
        switch (SatisfactionFragment.langueSatisfaction){
            case "En":
                holder.txtQuestion.setText(questions.get(position).getDesignationEn());
                break;
            case "Ar":
                holder.txtQuestion.setText(questions.get(position).getDesignationAr());
                break;
            default:
                holder.txtQuestion.setText(questions.get(position).getDesignation());
        }
        // This type name picks the widgets below, compared ignoring case, e.g. "checkbox" matches
        // "CheckBox"; it is also passed on to sub-questions.
        String designationTypeInput = questions.get(position).getTypeReponse().getDesignation();


        // A reused row drops the watcher of the question it showed before, then prefills the
        // input with the first stored answer whose global question id matches, ignoring case,
        // or leaves it empty.
        holder.edtRep.removeTextChangedListener(holder.watcher);
        // Both setText calls run while no watcher is attached, so prefilling a row never triggers
        // a save or a delete of the stored answer.
        holder.edtRep.setText("");
        for (Satisf satisf : satisfs) {
            if (satisf.getQuestionGlobal() != null && satisf.getQuestionGlobal().equalsIgnoreCase(questions.get(position).getIdQuestion())) {
                holder.edtRep.setText(satisf.getReponse());
                break;

            }
        }

        /** Verifier s'il y a les sous-questions **/
        if (questions.get(position).getQuestionCollection().isEmpty()) {
            /** Pas de sous-questions : verifier le type de reponse **/
            if (designationTypeInput.equalsIgnoreCase("CheckBox")){
                /** Si le type de reponse c'est CheckBox **/
                OtherFunction.showView(holder.linRv);
                // Every branch shows one area and hides the other, so a recycled row never keeps
                // the area of the question it showed before.
                OtherFunction.hideView(holder.linInput);


                ArrayList<ReponseCollection>reponseCollectionList = new ArrayList<>();
                reponseCollectionList = questions.get(position).getReponseCollections();
                // Each choice is copied into a new object, so checked state changed inside
                // CheckBoxAdapter does not reach the question's own choices.
                reponseCollections = new ArrayList<>();
                for (ReponseCollection reponse : reponseCollectionList){
                    ReponseCollection reponseCollection = new ReponseCollection(
                            reponse.getIdReponse(),
                            reponse.getDesignation(),
                            reponse.getDesignationAr(),
                            reponse.getDesignationEn(),
                            reponse.getChecked()
                    );
                    reponseCollections.add(reponseCollection);
                }

                checkBoxAdapter = new CheckBoxAdapter(reponseCollections, context, idTheme, questions.get(position).getIdQuestion(), "", satisfs);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                holder.rvList.setLayoutManager(mLayoutManager);
                holder.rvList.setItemAnimator(new DefaultItemAnimator());
                holder.rvList.setAdapter(checkBoxAdapter);

            } else if (designationTypeInput.equalsIgnoreCase("Smily")) {
                /** Si le type de reponse c'est Smily **/
                typeSatisfactionDAO = new TypeSatisfactionDAO(context);
                typeSatisfactions = new ArrayList<>();
                // One smiley is shown for each satisfaction type the DAO returns.
                typeSatisfactions = typeSatisfactionDAO.getalltypesatisfaction();

                OtherFunction.showView(holder.linRv);
                OtherFunction.hideView(holder.linInput);

                // The column count equals the number of types, so all smileys sit on one line,
                // e.g. 4 types give 4 columns.
                int span = typeSatisfactions.size();
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, span);
                holder.rvList.setLayoutManager(mLayoutManager);
                // The sub-question id is "", so SmilyAdapter keys its answers by this global
                // question id.
                smilyAdapter = new SmilyAdapter(typeSatisfactions, context, idTheme, questions.get(position).getIdQuestion(), "", satisfs);
                holder.rvList.setAdapter(smilyAdapter);

            }else{
                // Any other response type, e.g. a text type, shows the input field instead of a
                // list.
                OtherFunction.showView(holder.linInput);
                OtherFunction.hideView(holder.linRv);
            }
        }else{
            /** Afficher les sous-questions avec le type de reponse de la question globale **/
            OtherFunction.showView(holder.linRv);
            OtherFunction.hideView(holder.linInput);

            // Sub-questions are listed with the global question's response type and the same
            // stored answers.
            questionAdapter = new QuestionAdapter(questions.get(position).getQuestionCollection(), context, designationTypeInput, idTheme, satisfs);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            holder.rvList.setLayoutManager(mLayoutManager);
            holder.rvList.setItemAnimator(new DefaultItemAnimator());
            holder.rvList.setAdapter(questionAdapter);

        }

        holder.edtRep.setTag(position);
        // Kept in the holder so the next bind of this row can detach it; the save below uses the
        // question at the position bound here.
        holder.edtRep.addTextChangedListener(holder.watcher = new TextWatcher() {
            private Timer timer;
            private final long DELAY = 1000;
            boolean isTyping = false;

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
               if (!isTyping){
                   isTyping = true;
               }
               // Save the answer only once typing has paused for DELAY ms
               if (timer != null) timer.cancel();
               // A cancelled java.util.Timer cannot schedule again, so a new one replaces it each
               // time, and each one ends its thread once its save has run.
               final Timer t = timer = new Timer();
               // Example: typing "abc" quickly cancels the timers from "a" and "b", so only the
               // task scheduled after "c" runs, 1000 ms later, saving "abc".
               timer.schedule(new TimerTask() {
                   @Override
                   public void run() {
                       isTyping = false;
                       // The task runs on the timer's own thread and reads s when it fires, so the
                       // saved text is what the field holds at that moment.
                       if (s.length() != 0){
                           // A returned answer whose global question id is null counts as none
                           // stored, so a new one is inserted; otherwise the existing one is
                           // updated.
                           Satisf satisf = satisfDAO.getListSatisfByIdQuestionGlobal(questions.get(position).getIdQuestion());
                           if (satisf.getQuestionGlobal() != null){
                               satisfDAO.updateSatisfByIdQuestionGlobal(satisf.getQuestionGlobal(), s.toString());
                           }else{
                               Satisf satisf2 = new Satisf();
                               satisf2.setIdTheme(idTheme);
                               satisf2.setQuestionGlobal(questions.get(position).getIdQuestion());
                               // The "input" type tells typed answers apart from "smily" ones,
                               // which SmilyAdapter filters on.
                               satisf2.setType("input");
                               satisf2.setReponse(s.toString());
                               satisfDAO.addSatisf(satisf2);
                           }
                       }else{
                           // An emptied field removes the stored answer instead of saving an empty
                           // string.
                           satisfDAO.deleteSatisfByIdQuestionGlobal(questions.get(position).getIdQuestion());
                       }
                       t.cancel();
                   }
               }, DELAY);
            }
        });

    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<QuestionCollection> getItems(){
        return this.questions;
    }

    @Override
    public int getItemCount() {
        // A null question list makes size() throw; the exception is caught and the list shows no
        // rows.
        try {
            return questions.size();
        } catch (Exception e) {
        }

        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtQuestion;
        private final RecyclerView rvList;
        private final LinearLayout linRv;
        private final LinearLayout linInput;
        private final TextInputEditText edtRep;
        /**
         * The listener currently attached to edtRep; it is replaced on every bind.
         */
        private TextWatcher watcher;

        private MyViewHolder(View itemView) {
            super(itemView);
            txtQuestion = itemView.findViewById(R.id.txtQuestion);
            rvList = itemView.findViewById(R.id.rvList);
            linRv = itemView.findViewById(R.id.linRv);
            linInput = itemView.findViewById(R.id.linInput);
            edtRep = itemView.findViewById(R.id.edtRep);

        }
    }
}
