/*
 * Shows one smiley per satisfaction type, with a label, a tinted icon, and a highlighted
 * background for the chosen one. It answers either a global question or a sub-question: the global
 * id is used when non-empty, otherwise the sub-question id. On bind, a type is marked chosen when
 * a stored "smily" answer for that question holds the type's id. On click, all marks are cleared
 * and the tapped type is marked. The choice is then stored through SatisfDAO, the theme's answers
 * are reloaded, and every item is redrawn. Two static lookups turn an image name into a drawable
 * and a tint color.
 */
package com.ixsalin.clinisys.demandeconge.medecin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.dao.SatisfDAO;
import com.ixsalin.clinisys.demandeconge.medecin.model.Satisf;
import com.ixsalin.clinisys.demandeconge.medecin.model.TypeSatisfaction;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SmilyAdapter extends RecyclerView.Adapter<SmilyAdapter.MyViewHolder> {

    Gson gson = new Gson();
    ArrayList<TypeSatisfaction> typeSatisfactions;
    Context context;
    /**
     * The question the smileys answer; when it is empty, idQuestion is used instead.
     */
    String idQuestionGlobal;
    String idQuestion;
    String idTheme;
    /**
     * Stored answers of the theme used to preselect a smiley; replaced by a fresh load after each
     * click.
     */
    ArrayList<Satisf> satisfs;
    SatisfDAO satisfDAO;


    public SmilyAdapter(ArrayList<TypeSatisfaction> typeSatisfactions, Context context, String idTheme,
                        String idQuestionGlobal, String idQuestion, ArrayList<Satisf> satisfs) {
        this.typeSatisfactions = typeSatisfactions;
        this.context = context;
        this.idQuestionGlobal = idQuestionGlobal;
        this.idQuestion = idQuestion;
        this.idTheme = idTheme;
        this.satisfs = satisfs;

    }

    /**
     * Maps an image name to a drawable id; an unknown name, e.g. "neutral", falls back to
     * very_satisfied. A null name makes the switch throw, and the catch gives the same fallback.
     */
    public static int getImageViewNom(String libelleSatisf){
        int icon = 0;
        try {
            switch (libelleSatisf) {
                case "very_satisfied":
                    icon = R.drawable.very_satisfied;
                    break;
                case "satisfied":
                    icon = R.drawable.satisfied;
                    break;
                case "dissatisfied":
                    icon = R.drawable.dissatisfied;
                    break;
                case "very_dissatisfied":
                    icon = R.drawable.very_dissatisfied;
                    break;
                default:
                    icon = R.drawable.very_satisfied;
            }
        }catch (Exception e){
            return R.drawable.very_satisfied;
        }
        return icon;


    }

    /**
     * Returns a color resource id, not a color value, hence the getColor call where it is used.
     * Example: "dissatisfied" gives md_yellow_700, and unknown or null names give md_green_700.
     */
    public static int getColorImageView(String libelleSatisf){
        int color = 0;
        try {
            switch (libelleSatisf) {
                case "very_satisfied":
                    color = R.color.md_green_700;
                    break;
                case "satisfied":
                    color = R.color.md_orange_700;
                    break;
                case "dissatisfied":
                    color = R.color.md_yellow_700;
                    break;
                case "very_dissatisfied":
                    color = R.color.md_red_700;
                    break;
                default:
                    color = R.color.md_green_700;
            }
        }catch (Exception e){
            return R.color.md_green_700;
        }
        return color;


    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtSatisf;
        private final ImageView imgSatisf;
        private final LinearLayout linSatisf;


        private MyViewHolder(View itemView) {
            super(itemView);
            txtSatisf = itemView.findViewById(R.id.txtSatisf);
            imgSatisf = itemView.findViewById(R.id.imgSatisf);
            linSatisf = itemView.findViewById(R.id.linSatisf);

        }
    }

    @Override
    public SmilyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_smily, parent, false);
        return new SmilyAdapter.MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(SmilyAdapter.MyViewHolder holder, final int position) {


        // Marks this type as chosen when some stored smily answer for this question has a response
        // equal to the type's id, ignoring case; this loop never clears a mark.
        for (Satisf satisf : satisfs) {
            // Answers of other types, e.g. "input", are skipped.
            if (satisf.getType().equalsIgnoreCase("smily")){
                if (!idQuestionGlobal.isEmpty()){
                    if (satisf.getQuestionGlobal() != null && satisf.getQuestionGlobal().equalsIgnoreCase(idQuestionGlobal)) {
                        if (satisf.getReponse().equalsIgnoreCase(typeSatisfactions.get(position).getIdSatisf())){
                            typeSatisfactions.get(position).setClicked(true);
                            break;
                        }
                    }
                }else if(!idQuestion.isEmpty()){
                    if (satisf.getQuestion() != null && satisf.getQuestion().equalsIgnoreCase(idQuestion)) {
                        if (satisf.getReponse().equalsIgnoreCase(typeSatisfactions.get(position).getIdSatisf())){
                            typeSatisfactions.get(position).setClicked(true);
                            break;
                        }
                    }
                }

            }
        }

        holder.txtSatisf.setText(typeSatisfactions.get(position).getDesignation());

        holder.imgSatisf.setImageResource(getImageViewNom(typeSatisfactions.get(position).getImageName()));
        holder.imgSatisf.setColorFilter(context.getResources().
                getColor(getColorImageView(typeSatisfactions.get(position).getImageName())));
        // The chosen type gets the primary_light background, every other type white.
        int color = (typeSatisfactions.get(position).getClicked()) ? R.color.primary_light : R.color.white;
        holder.imgSatisf.setBackgroundColor(context.getResources().getColor(color));
        // The view id carries the item position for the click listener
        holder.linSatisf.setId(position);

        holder.linSatisf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read back from the view id set during bind.
                int selectedPos = view.getId();
                // Clearing every mark first leaves exactly one type chosen.
                for(TypeSatisfaction satisfaction : typeSatisfactions) {
                    satisfaction.setClicked(false);
                }
                typeSatisfactions.get(selectedPos).setClicked(true);

                satisfDAO = new SatisfDAO(context);
                // The same id rule as on bind: the stored answer is updated when one exists for
                // the question, otherwise a new "smily" answer is added under the theme.
                if (!idQuestionGlobal.isEmpty()){
                    Satisf satisf = satisfDAO.getListSatisfByIdQuestionGlobal(idQuestionGlobal);
                    if (satisf.getQuestionGlobal() != null){
                        satisfDAO.updateSatisfByIdQuestionGlobal(satisf.getQuestionGlobal(), typeSatisfactions.get(selectedPos).getIdSatisf());
                    }else{
                        Satisf satisf1 = new Satisf();
                        satisf1.setIdTheme(idTheme);
                        satisf1.setQuestionGlobal(idQuestionGlobal);
                        satisf1.setType("smily");
                        satisf1.setReponse(typeSatisfactions.get(selectedPos).getIdSatisf());
                        satisfDAO.addSatisf(satisf1);
                    }
                }else if (!idQuestion.isEmpty()){
                    Satisf satisf = satisfDAO.getListSatisfByIdQuestion(idQuestion);
                    if (satisf.getQuestion() != null){
                        satisfDAO.updateSatisfByIdQuestion(idQuestion, typeSatisfactions.get(selectedPos).getIdSatisf());
                    }else{
                        Satisf satisf1 = new Satisf();
                        satisf1.setIdTheme(idTheme);
                        satisf1.setQuestion(idQuestion);
                        satisf1.setType("smily");
                        satisf1.setReponse(typeSatisfactions.get(selectedPos).getIdSatisf());
                        satisfDAO.addSatisf(satisf1);
                    }
                }
                // Reloading lets later binds see the new choice; notifyDataSetChanged rebinds
                // every smiley so the backgrounds move to the tapped one.
                satisfs = new ArrayList<>();
                satisfs = satisfDAO.getallSatisfByTheme(idTheme);
                notifyDataSetChanged();

            }
        });



    }

    /**
     * Returns the adapter's own list, whose clicked flags reflect the current choice.
     */
    public ArrayList<TypeSatisfaction> getItems(){
        return typeSatisfactions;
    }

    @Override
    public int getItemCount() {
        // A null type list makes size() throw; the exception is caught and no smileys are shown.
        try {
            return typeSatisfactions.size();
        } catch (Exception e) {
        }

        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
