/*
 * Runs a staff satisfaction survey screen. The user picks a language, and the fragment then
 * fetches from the clinic server on port 7010 the deployed survey, its response types, the user's
 * earlier answers and the survey's themes. It shows one tab per theme not yet answered, with that
 * theme's questions in a RecyclerView. Answers are read per theme from a local SatisfDAO store,
 * and the Next, Back and tab handlers compare their count with the theme's questions before
 * letting the user move on. The shown theme's index passes between handlers through the
 * LAST_POSITION preference. Past the last theme, Next turns every stored answer into a
 * Satisfaction, POSTs the list, then asks the server whether the user is done.
 */
package com.ixsalin.clinisys.demandeconge.medecin.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.dao.CliniqueDAO;
import com.ixsalin.clinisys.demandeconge.dao.SatisfDAO;
import com.ixsalin.clinisys.demandeconge.dao.TypeSatisfactionDAO;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.helper.Alerte;
import com.ixsalin.clinisys.demandeconge.medecin.activity.ListPersonnelActivity;
import com.ixsalin.clinisys.demandeconge.medecin.adapter.QuestionGlobalAdapter;
import com.ixsalin.clinisys.demandeconge.medecin.helper.OtherFunction;
import com.ixsalin.clinisys.demandeconge.medecin.helper.VolleyFunction;
import com.ixsalin.clinisys.demandeconge.medecin.model.Enquete;
import com.ixsalin.clinisys.demandeconge.medecin.model.QuestionCollection;
import com.ixsalin.clinisys.demandeconge.medecin.model.ReponseCollection;
import com.ixsalin.clinisys.demandeconge.medecin.model.Satisf;
import com.ixsalin.clinisys.demandeconge.medecin.model.Satisfaction;
import com.ixsalin.clinisys.demandeconge.medecin.model.Theme;
import com.ixsalin.clinisys.demandeconge.medecin.model.TypeSatisfaction;
import com.ixsalin.clinisys.demandeconge.medecin.webservice.REST;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.ixsalin.clinisys.demandeconge.model.User;
import com.ixsalin.clinisys.demandeconge.param.Config;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Listeners share screen state through fields: themes, the current language and the LAST_POSITION
 * preference together decide what each handler does.
 */
public class SatisfactionFragment extends Fragment {

    View view;
    FloatingActionButton fab;
    RecyclerView rvsatisf;
    SwipeRefreshLayout swipeRefreshLayoutSatisf;
    Toolbar toolbar;
    TabLayout tableLayout;
    Button suivant, precendent, btnFermer, btnCommencer, btnLangue;
    /**
     * Static, so the chosen language outlives this fragment instance and is visible to any code
     * reading it. The expected values are "Fr", "En" and "Ar", and every switch below falls back
     * to French for anything else.
     */
    public static String langueSatisfaction = "Fr";
    RadioGroup groupeLangue;
    LinearLayout linEnquette, langue, linSatisf;
    TextView txtEnqete, txtTheme;

    final Gson gson = new Gson();

    /**
     * Both are replaced in onCreateView by the active entries from their DAOs. The user's name
     * goes into the answer lookup, the completion check and every submitted answer.
     */
    Clinique clinique = new Clinique();
    CliniqueDAO cliniqueDAO;
    UserDAO userDAO;
    User user = new User();
    /**
     * These strings are also Volley request tags, so each fetch cancels only its own earlier
     * pending request. TAG is for getEnquete, TAG1 for getListSatisfaction, TAG2 for getListThemes
     * and TAG3 for getListTypeSatisfaction.
     */
    String TAG = "ENQUETE";
    String TAG1 = "SATISFACTION";
    String TAG2 = "LISTE_THEMES";
    String TAG3 = "LISTE_SATISF";


    /**
     * Themes of the current survey, replaced by getListThemes and trimmed by setTableLayout. An
     * index here equals a tab position, which is how every handler maps a tab to its theme.
     */
    ArrayList<Theme> themes = new ArrayList<>();
    /**
     * Base URL for every request below, built once in onCreateView and empty before that.
     */
    String IPClinique = "";

    SatisfDAO satisfDAO;
    TypeSatisfactionDAO typeSatisfactionDAO;
    /**
     * Sent as the type query parameter to the survey, completion-check and theme endpoints.
     */
    String type = "personnel";

    /**
     * Replaced by each getEnquete response; its id feeds the answer and theme fetches.
     */
    Enquete enquete = new Enquete();

    ArrayList<TypeSatisfaction> typeSatisfactions = new ArrayList<>();
    RequestQueue queue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate( R.layout.fragment_satisfaction , container , false );
        fab = view.findViewById(R.id.fab);
        rvsatisf = view.findViewById(R.id.rvsatisf);
        swipeRefreshLayoutSatisf = view.findViewById(R.id. swipeRefreshLayoutSatisf);
        toolbar = view.findViewById(R.id. toolbar);
        tableLayout = view.findViewById(R.id.tableLayout);
        suivant = view.findViewById(R.id.suivant);
        precendent = view.findViewById(R.id.precedent);
        btnFermer = view.findViewById(R.id.btnFermer);
        btnCommencer = view.findViewById(R.id.btnCommencer);
        btnLangue = view.findViewById(R.id.btnLangue);
        linEnquette = view.findViewById(R.id.linEnquette);
        langue = view.findViewById(R.id.langue);
        linSatisf = view.findViewById(R.id.linSatisf);
        txtEnqete = view.findViewById(R.id.txtEnqete);
        txtTheme = view.findViewById(R.id.txtTheme);
        groupeLangue = view.findViewById(R.id.groupeLangue);

        // Lets the survey intro scroll inside its TextView when it is longer than the view.
        txtEnqete.setMovementMethod(new ScrollingMovementMethod());

        satisfDAO = new SatisfDAO(getActivity());
        typeSatisfactionDAO = new TypeSatisfactionDAO(getActivity());
        // Clears locally stored answers so each created view starts empty; setTableLayout and
        // isFindSatisf clear the store again later in the flow.
        satisfDAO.deleteAllSatisf();

        cliniqueDAO = new CliniqueDAO(getContext());
        clinique = cliniqueDAO.getCliniqueActive();
        userDAO = new UserDAO(getContext());
        user = userDAO.getUserActive();

        String ip = clinique.getUrlCli(user).split(":")[1];

        IPClinique = "http:" + ip + ":7010";
        // One queue per fragment instance, stopped in onDestroy.
        if (queue == null) queue = Volley.newRequestQueue(getActivity());

        // A tab switch validates the theme shown before, read from LAST_POSITION rather than from
        // the tab. It then either loads the new tab's questions through clickTablayout or
        // reselects the old tab.
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // LAST_POSITION must hold a valid index into themes. setTableLayout writes 0
                // before adding tabs, and clickTablayout, Next and Back keep it current.
                int last_position =  Integer.parseInt(OtherFunction.getPreference(getActivity() ,Config.LAST_POSITION ));
                Theme currentTheme = themes.get(last_position);
                switch (langueSatisfaction){
                    case "Fr":
                        txtTheme.setText(currentTheme.getDesignation());
                        break;
                    case "Ar":
                        txtTheme.setText(currentTheme.getDesignationAr());
                        break;
                    case "En":
                        txtTheme.setText(currentTheme.getDesignationEn());
                        break;
                    default:
                        txtTheme.setText(currentTheme.getDesignation());
                        break;
                }
                // k counts answerable questions: a global question with no sub-questions counts
                // once, otherwise each of its sub-questions counts once. Example: globals with 0,
                // 3 and 0 sub-questions give k = 1 + 3 + 1 = 5, so exactly 5 stored answers are
                // needed. A theme with no stored answer at all skips the check.
                ArrayList<Satisf> satisfQuestionGlobal = satisfDAO.getallSatisfByTheme(currentTheme.getIdTheme());
                if (satisfQuestionGlobal.size()>0){
                    int nbExst = satisfQuestionGlobal.size();
                    int k=0;
                    ArrayList<QuestionCollection> questionCollections = currentTheme.getQuestionCollection();
                    for (int i =0; i<questionCollections.size();i++){
                        if (questionCollections.get(i).getQuestionCollection().isEmpty()){
                            k=k+1;
                        }
                        else {
                            ArrayList<QuestionCollection> questionSatisf = questionCollections.get(i).getQuestionCollection();
                            for (int j=0; j<questionSatisf.size();j++){
                                k=k+1;
                            }
                        }
                    }
                    if (nbExst != k){
                        Alerte.getAlerte(getActivity() ,false , "Vous devez sélectionner une réponse pour chaque question s'il vous plaît !");
                        // Sends the user back to the incomplete theme after the alert, so the new
                        // tab's questions are not loaded.
                        tableLayout.getTabAt(last_position).select();
                    }
                    else {
                        clickTablayout(tab.getPosition());
                    }
                }
                else
                    clickTablayout(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Only records the choice; labels and survey text change when btnLangue is pressed. An
        // unmatched id leaves the previous language in place.
        groupeLangue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.radio_eval1:
                        langueSatisfaction = "Fr";
                        break;
                    case R.id.radio_eval2:
                        langueSatisfaction = "En";
                        break;
                    case R.id.radio_eval3:
                        langueSatisfaction = "Ar";
                        break;
                }
                Log.d("checkedButton", langueSatisfaction);
            }
        });

        btnLangue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the button labels below are set before the
                // survey text arrives; the response reads langueSatisfaction when it lands.
                getEnquete();
                switch (langueSatisfaction){
                    case "Ar":
                        btnCommencer.setText("بداية");
                        btnFermer.setText("اغلاق");
                        suivant.setText("التالي");
                        precendent.setText("السابق");
                        break;
                    case "En":
                        btnCommencer.setText("Start");
                        btnFermer.setText("Close");
                        suivant.setText("Next");
                        precendent.setText("Back");
                        break;
                    default:
                        btnCommencer.setText("commencer");
                        btnFermer.setText("Fermer");
                        suivant.setText("Suivant");
                        precendent.setText("Précédent");
                        break;
                }

                // Swaps the language panel for the survey intro; btnCommencer later swaps the
                // intro for the questions.
                OtherFunction.hideView(langue);
                OtherFunction.showView(linEnquette);
            }
        });

        // Next stores the current tab as LAST_POSITION and runs the same per-question count as the
        // tab listener. It then moves on or submits through clickSuivant. Any exception in the
        // handler is only printed, so a failure leaves the screen as it was.
        suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = tableLayout.getSelectedTabPosition();
                    OtherFunction.setPreference(getActivity(), Config.LAST_POSITION, String.valueOf(position));
                    Theme currentTheme = themes.get(position);
                    ArrayList<Satisf> satisfQuestionGlobal = satisfDAO.getallSatisfByTheme(currentTheme.getIdTheme());
                    if (satisfQuestionGlobal.size()>0){
                        int nbExst = satisfQuestionGlobal.size();
                        int k=0;
                        ArrayList<QuestionCollection> questionCollections = currentTheme.getQuestionCollection();
                        for (int i =0; i<questionCollections.size();i++){
                            if (questionCollections.get(i).getQuestionCollection().isEmpty()){
                                k=k+1;
                            }
                            else {
                                ArrayList<QuestionCollection> questionSatisf = questionCollections.get(i).getQuestionCollection();
                                for (int j=0; j<questionSatisf.size();j++){
                                    k=k+1;
                                }
                            }
                        }
                        if (nbExst != k)
                            Alerte.getAlerte(getActivity() ,false , "Vous devez sélectionner une réponse pour chaque question s'il vous plaît !");

                        else {
                            // The clicked button is passed so AddSatisfaction can disable it while
                            // the POST is in flight.
                            clickSuivant(position ,v);
                        }
                    }
                    else
                        clickSuivant(position ,v);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Back runs the same completeness check, so a partly answered theme also blocks going
        // back. A theme with no answers never blocks.
        precendent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = tableLayout.getSelectedTabPosition();
                OtherFunction.setPreference(getActivity() ,Config.LAST_POSITION ,String.valueOf(position));
                Theme currentTheme = themes.get(position);
                ArrayList<Satisf> satisfQuestionGlobal = satisfDAO.getallSatisfByTheme(currentTheme.getIdTheme());
                if (satisfQuestionGlobal.size()>0){
                    int nbExst = satisfQuestionGlobal.size();
                    int k=0;
                    ArrayList<QuestionCollection> questionCollections = currentTheme.getQuestionCollection();
                    for (int i =0; i<questionCollections.size();i++){
                        if (questionCollections.get(i).getQuestionCollection().isEmpty()){
                            k=k+1;
                        }
                        else {
                            ArrayList<QuestionCollection> questionSatisf = questionCollections.get(i).getQuestionCollection();
                            for (int j=0; j<questionSatisf.size();j++){
                                k=k+1;
                            }
                        }
                    }
                    if (nbExst != k)
                        Alerte.getAlerte(getActivity() ,false , "Vous devez sélectionner une réponse pour chaque question s'il vous plaît !");
                    else {
                        clickPrecedent(position);
                    }
                }
                else
                    clickPrecedent(position);

            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the language panel, the first step of the flow: language, then btnLangue,
                // then btnCommencer.
                OtherFunction.showView(langue);
            }
        });

        btnFermer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the activity's other bottom-navigation item; this relies on
                // ListPersonnelActivity having set its static bottom_navigation.
                ListPersonnelActivity.bottom_navigation.setSelectedItemId(R.id.itemAct);
            }
        });

        btnCommencer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherFunction.hideView(linEnquette);
                OtherFunction.showView(linSatisf);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so pending requests are not processed after the fragment
        // is destroyed.
        if (queue != null) queue.stop();
    }



    /**
     * Loads a theme's questions and sets Back and Next for its position. Back is hidden on the
     * first theme, and Next reads Send with a send icon on the last. Example with three themes:
     * position 0 hides Back, and position 2 shows Back with the Send label. Storing position last
     * means the next tab switch validates this theme.
     */
    public void clickTablayout(int position){

        setAdapterQuestion(themes.get(position).getQuestionCollection() ,themes.get(position).getIdTheme());
        if (position == 0){
            OtherFunction.hideWidth(precendent);
        }
        else {
            OtherFunction.showWidth(precendent ,getActivity());
        }
        if (position == themes.size()-1){
            switch (langueSatisfaction){
                case "Ar":
                    suivant.setText("إرسال");
                    break;
                case "En":
                    suivant.setText("Send");
                    break;
                default:
                    suivant.setText("ENVOYER");
                    break;
            }
            Drawable drawable = AppCompatResources.getDrawable(getActivity() ,R.drawable.send_satisf);
            suivant.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);

        }
        else {
            switch (langueSatisfaction){
                case "Ar":
                    suivant.setText("التالي");
                    break;
                case "En":
                    suivant.setText("Next");
                    break;
                default:
                    suivant.setText("SUIVANT");
            }
            Drawable drawable = AppCompatResources.getDrawable(getActivity() ,R.drawable.suivant);
            suivant.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
        }
        OtherFunction.setPreference(getActivity() ,Config.LAST_POSITION ,String.valueOf(position));
    }
    /**
     * Moves to the theme after position or, past the last one, submits. Example with three themes:
     * position 1 gives i = 2, which selects the last tab and shows Send. Position 2 gives i = 3,
     * above size - 1 = 2, so all stored answers are sent.
     */
    public void clickSuivant(int position , View view1){
        int i = position + 1;
        if (i<=themes.size()-1){
            // Selecting the tab also fires the tab listener, which validates the theme in
            // LAST_POSITION and calls clickTablayout. The adapter and buttons are therefore set
            // there as well, and the lines below repeat that work and set the theme title.
            tableLayout.getTabAt(i).select();
            setAdapterQuestion(themes.get(i).getQuestionCollection() ,themes.get(i).getIdTheme());
            if (i == themes.size()-1){
                switch (langueSatisfaction){
                    case "Ar":
                        suivant.setText("إرسال");
                        break;
                    case "En":
                        suivant.setText("Send");
                        break;
                    default:
                        suivant.setText("ENVOYER");
                        break;
                }
                Drawable drawable = AppCompatResources.getDrawable(getActivity() ,R.drawable.send_satisf);
                suivant.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);

            }
            else {
                switch (langueSatisfaction){
                    case "Ar":
                        suivant.setText("التالي");
                        break;
                    case "En":
                        suivant.setText("Next");
                        break;
                    default:
                        suivant.setText("SUIVANT");
                        break;
                }
                Drawable drawable = AppCompatResources.getDrawable(getActivity() ,R.drawable.suivant);
                suivant.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
            }
            switch (langueSatisfaction){
                case "Fr":
                    txtTheme.setText(themes.get(i).getDesignation());
                    break;
                case "Ar":
                    txtTheme.setText(themes.get(i).getDesignationAr());
                    break;
                case "En":
                    txtTheme.setText(themes.get(i).getDesignationEn());
                    break;
                default:
                    txtTheme.setText(themes.get(i).getDesignation());
                    break;
            }
            if (i==0){
                OtherFunction.hideWidth(precendent);
            }
            else {
                OtherFunction.showWidth(precendent, getActivity());
            }
        }
        else {

            // Answers from all themes are sent in one request. When none is stored, only a
            // thank-you alert appears and nothing is sent.
            ArrayList<Satisf> satisfs = new ArrayList<>(satisfDAO.getallSatisf());
            if (satisfs.size()>0){
                ArrayList<Satisfaction> satisfactions = new ArrayList<>();
                for (Satisf satisf : satisfs){
                    Satisfaction satisfaction = new Satisfaction();
                    Theme t = Theme.getTheme(themes ,satisf.getIdTheme());
                    //question global
                    for (QuestionCollection question : t.getQuestionCollection()){
                        if (satisf.getQuestion() != null){
                            if (!question.getQuestionCollection().isEmpty()){
                                for (QuestionCollection questionSatisf : question.getQuestionCollection()){
                                    if (questionSatisf.getIdQuestion().equals(satisf.getQuestion())){
                                        satisfaction.setIdQuestionGlobal(question.getIdQuestion());
                                        satisfaction.setIdQuestion(satisf.getQuestion());
                                        // Ends only the sub-question search; the outer loop keeps
                                        // scanning the remaining global questions.
                                        break;
                                    }
                                }
                            }
                        }
                        else if (satisf.getQuestionGlobal() != null){
                            if (question.getQuestionCollection().isEmpty() && question.getIdQuestion().equals(satisf.getQuestionGlobal())){
                                satisfaction.setIdQuestionGlobal(satisf.getQuestionGlobal());
                                satisfaction.setIdQuestion(satisf.getQuestionGlobal());
                                break;
                            }
                        }

                    }

                    // The stored type picks the payload field: "checkbox" fills idReponse, "smily"
                    // fills idRepSatisf, and any other type is sent as free text.
                    if (satisf.getType().equalsIgnoreCase("checkbox"))
                        satisfaction.setIdReponse(satisf.getReponse());
                    else if (satisf.getType().equalsIgnoreCase("smily"))
                        satisfaction.setIdRepSatisf(satisf.getReponse());
                    else
                        satisfaction.setReponseTexte(satisf.getReponse());

                    satisfaction.setIdEnquete(t.getIdEnquete());
                    satisfaction.setIdTheme(satisf.getIdTheme());
                    // Every record carries the user name and the fixed "personnel" type, with the
                    // survey id taken from the answer's theme.
                    satisfaction.setIdUser(user.getUserName());
                    satisfaction.setType("personnel");

                    satisfactions.add(satisfaction);
                }
                Log.d("***theme***" ,gson.toJson(satisfactions));
                AddSatisfaction(satisfactions ,view1);
            }
            else {
                Alerte.getAlerte(getActivity() ,false ,"Merci d'avoir répondu au questionnaire !");
            }

        }

    }
    /**
     * Moves to the previous theme; at position 0, i is -1 and nothing happens. Selecting the tab
     * also runs the tab listener, as in clickSuivant.
     */
    public void clickPrecedent(int position){
        int i = position - 1;
        if (i>=0){
            tableLayout.getTabAt(i).select();
            setAdapterQuestion(themes.get(i).getQuestionCollection() ,themes.get(i).getIdTheme());
            if (i==0){
                OtherFunction.hideWidth(precendent);
            }
            else {
                OtherFunction.showWidth(precendent ,getActivity());
            }
            switch (langueSatisfaction){
                case "Fr":
                    txtTheme.setText(themes.get(i).getDesignation());
                    break;
                case "Ar":
                    txtTheme.setText(themes.get(i).getDesignationAr());
                    break;
                case "En":
                    txtTheme.setText(themes.get(i).getDesignationEn());
                    break;
                default:
                    txtTheme.setText(themes.get(i).getDesignation());
                    break;
            }
        }
    }
    //region getEnquette
    public void getEnquete(){
        // Fetches the deployed survey for this type. Its response sets the intro text and starts
        // the type and answer fetches, and the answer fetch then loads the themes. Tabs therefore
        // appear only after stored answers are in place.
        String url = IPClinique + REST.ENQUETE_BY_ETAT + "etat=deploye&type="+type;
        Log.d(TAG , url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        enquete = gson.fromJson(response,
                                new TypeToken<Enquete>(){}.getType());
                        Log.d("aaaaaLog" , ""+langueSatisfaction);
                        Log.d(TAG , enquete.toString());
                        // A response without a French designation ends the chain here, so no
                        // themes or tabs are loaded.
                        if (enquete.getDesignation() !=null){
                            switch (langueSatisfaction){
                                case "Fr":
                                    txtEnqete.setText(OtherFunction.fromHtml(enquete.getDesignation()));
                                    break;
                                case "Ar":
                                    txtEnqete.setText(OtherFunction.fromHtml(enquete.getDesignationAr()));
                                    break;
                                case "En":
                                    txtEnqete.setText(OtherFunction.fromHtml(enquete.getDesignationEn()));
                                    break;
                                default:
                                    txtEnqete.setText(OtherFunction.fromHtml(enquete.getDesignation()));
                                    break;
                            }
                            getListTypeSatisfaction();
                            // The two requests run in parallel. The survey id must be a numeric
                            // string, or parseInt throws.
                            getListSatisfaction(Integer.parseInt(enquete.getIdEnquete()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A generic alert is shown only when VolleyFunction.onErrorMessage returns false.
                if (!VolleyFunction.onErrorMessage(getActivity() ,getActivity(),error)){
                    Alerte.getAlerte(getActivity() ,false , "Une erreur est survenue !");
                }

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("x-auth-token", "");
                return headers;
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // Decodes the body as UTF-8 whatever charset the response declares. Java
                    // guarantees UTF-8, so the catch branch does not run in practice.
                    parsed = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

        };

        String REQUEST_TAG = TAG;
        stringRequest.setTag(REQUEST_TAG);
        // Cancels a still-pending request with the same tag, so a repeated press keeps only the
        // newest response.
        queue.cancelAll(REQUEST_TAG);

        // 15-second timeout with one retry; a backoff multiplier of 1 keeps the retry at 15
        // seconds too.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        queue.add(stringRequest);
    }
    //endregion

    //region getListSatisfaction
    public void getListSatisfaction(int idEnquete){
        // Loads the answers the user already sent for this survey and replaces the local store
        // with them, so setTableLayout can hide the themes they cover.
        String url = IPClinique + REST.LIST_SATISFACTION + "?idEnquete=" + idEnquete +"&userName=" + user.getUserName();
        Log.d(TAG , url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ArrayList<Satisfaction> satisfactions = gson.fromJson(response,
                                new TypeToken<List<Satisfaction>>(){}.getType());

                        ArrayList<Satisf> satisfs = new ArrayList<>();
                        for (Satisfaction satisfaction : satisfactions){
                            Satisf satisf = new Satisf();
                            if (satisfaction.getIdQuestion().equalsIgnoreCase(satisfaction.getIdQuestionGlobal())){
                                satisf.setQuestion(satisfaction.getIdQuestion());
                            }
                            else {
                                satisf.setQuestionGlobal(satisfaction.getIdQuestionGlobal());
                            }
                            // The first non-null of idReponse, idRepSatisf and reponseTexte,
                            // checked in that order, sets the type and value; when all are null
                            // both stay unset.
                            if (satisfaction.getIdReponse() != null){
                                satisf.setType("checkbox");
                                satisf.setReponse(satisfaction.getIdReponse());
                            }
                            else if (satisfaction.getIdRepSatisf() != null){
                                satisf.setType("smily");
                                satisf.setReponse(satisfaction.getIdRepSatisf());
                            }
                            else if (satisfaction.getReponseTexte() != null){
                                satisf.setType("input");
                                satisf.setReponse(satisfaction.getReponseTexte());
                            }
                            satisf.setIdTheme(satisfaction.getIdTheme());
                            satisfs.add(satisf);
                        }
                        // Clearing before adding leaves the store holding exactly the server's
                        // answers when getListThemes runs next.
                        satisfDAO.deleteAllSatisf();
                        satisfDAO.addListSatisf(satisfs);
                        // Chained here rather than run in parallel because setTableLayout reads
                        // the store filled just above.
                        getListThemes(idEnquete);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!VolleyFunction.onErrorMessage(getActivity() ,getActivity(),error)){
                    Alerte.getAlerte(getActivity() ,false , "Une erreur est survenue !");
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("x-auth-token", "");
                return headers;
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

        };

        String REQUEST_TAG = TAG1;
        stringRequest.setTag(REQUEST_TAG);
        queue.cancelAll(REQUEST_TAG);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        queue.add(stringRequest);
    }
    //endregion

    //region getListTypeSatisfaction
    public void getListTypeSatisfaction(){
        // Replaces the locally saved response types with the server's list; in this fragment they
        // are read back only for the debug log.
        String url = IPClinique + REST.LIST_TYPE_SATISFACTION;
        Log.d(TAG3 , url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        typeSatisfactions = gson.fromJson(response,
                                new TypeToken<ArrayList<TypeSatisfaction>>(){}.getType());
                        Log.d(TAG3 , typeSatisfactions.toString());

                        typeSatisfactionDAO.deleteAllTypeSatisf();
                        typeSatisfactionDAO.addListTypeSatisfaction(typeSatisfactions);
                        Log.d("testttt222" , ""+gson.toJson(typeSatisfactionDAO.getalltypesatisfaction()));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!VolleyFunction.onErrorMessage(getActivity() ,getActivity(),error)){
                    Alerte.getAlerte(getActivity() ,false , "Une erreur est survenue !");
                }

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("x-auth-token", "");
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Uses the charset constant, so this parser needs no exception branch, unlike the
                // others.
                String parsed = new String(
                        response.data, StandardCharsets.UTF_8);
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

        };
        String REQUEST_TAG = TAG3;
        stringRequest.setTag(REQUEST_TAG);
        queue.cancelAll(REQUEST_TAG);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        queue.add(stringRequest);

    }
    //endregion


    //region AddSatisfaction
    public void AddSatisfaction(ArrayList<Satisfaction> satisfactions , View view1){
        // Disables the pressed button until the POST finishes, and both branches re-enable it, so
        // a second press cannot queue another send.
        view1.setEnabled(false);
        // The list is serialised once here and getBody below returns it as the JSON body.
        final String reg = gson.toJson(satisfactions);
        Log.d("REG_ADD" , reg);
        String url = IPClinique + REST.ADD_SATISFACTION;
        Log.d("UrlLOg" , url);

        StringRequest stringRequest = new StringRequest( Request.Method.POST , url ,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG1 , response);
                        switch (langueSatisfaction){
                            case "Ar":
                                Alerte.getAlerte(getActivity(),true,"تم الإرسال بنجاح!");
                                break;
                            case "En":
                                Alerte.getAlerte(getActivity(),true,"Sends successfully completed!");
                                break;
                            default:
                                Alerte.getAlerte(getActivity(),true,"Envoie effectué avec succès !");
                                break;
                        }
                        view1.setEnabled(true);
                        // After a successful send, isFindSatisf decides whether the survey entry
                        // leaves the menu, and it clears the local answers.
                        isFindSatisf();
                    }
                } , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view1.setEnabled(true);
                if (!VolleyFunction.onErrorMessage(getActivity() ,getActivity(),error)){
                    switch (langueSatisfaction){
                        case "Ar":
                            Alerte.getAlerte(getActivity(),false,"حدث خطأ !");
                            break;
                        case "En":
                            Alerte.getAlerte(getActivity(),false,"An error has occurred !");
                            break;
                        default:
                            Alerte.getAlerte(getActivity(),false,"Une erreur est survenue !");
                            break;
                    }

                }

            }
        } ) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
            @Override
            public byte[] getBody() throws AuthFailureError {
                return reg == null ? null : reg.getBytes(StandardCharsets.UTF_8 );
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The body is ignored. The response string is only the HTTP status code, such as
                // "200", which is what onResponse logs.
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("x-auth-token", "");
                return headers;
            }

        };
        // Not cached and given a retry count of 0, so a failure reaches the error listener instead
        // of being resent.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        queue.add(stringRequest);
    }
    //endregion

    public void isFindSatisf(){
        String encUser = "";
        try {
            // Encodes the user name so characters such as spaces or & cannot break the query; if
            // encoding fails, the name stays an empty string.
            encUser = URLEncoder.encode(user.getUserName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = IPClinique + REST.IS_FIND_SATISF + "username="+encUser+"&type="+type;
        Log.d("UrlLOg" , url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Boolean bool = gson.fromJson(response,
                                new TypeToken<Boolean>(){}.getType());
                        Log.d("aaaaaboool" , ""+bool);
                        // A true answer removes the satisfaction item from the activity's bottom
                        // navigation. Whatever the answer, the local answers are then cleared and
                        // the activity item is selected.
                        if (bool){
                            ListPersonnelActivity.bottom_navigation.getMenu().removeItem(R.id.itemsatisf);
                        }
                            satisfDAO.deleteAllSatisf();
                            ListPersonnelActivity.bottom_navigation.setSelectedItemId(R.id.itemAct);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!VolleyFunction.onErrorMessage(getActivity() ,getActivity(),error)){
                    Alerte.getAlerte(getActivity() ,false , "Une erreur est survenue !");
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("x-auth-token", "");
                return headers;
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

        };

        String REQUEST_TAG = "";
        stringRequest.setTag(REQUEST_TAG);
        queue.cancelAll(REQUEST_TAG);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        queue.add(stringRequest);
    }

    //region getListThemes
    public void getListThemes(int idEnquet){
        // Shows the refresh spinner while themes load. Both outcomes stop it and disable
        // pull-to-refresh, since no refresh listener is set in this fragment.
        swipeRefreshLayoutSatisf.setRefreshing(true);
        String url = IPClinique + REST.LIST_THEMES + "type="+type+"&idEnquete="+idEnquet;
        Log.d(TAG2 , url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        themes = gson.fromJson(response,
                                new TypeToken<ArrayList<Theme>>(){}.getType());
                        Log.d(TAG2 , themes.toString());
                        Log.d(TAG2 , gson.toJson(themes));


                        // Rebuilds the tabs from the freshly parsed themes before the spinner is
                        // turned off.
                        setTableLayout();
                        swipeRefreshLayoutSatisf.setRefreshing(false);
                        swipeRefreshLayoutSatisf.setEnabled(false);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayoutSatisf.setRefreshing(false);
                swipeRefreshLayoutSatisf.setEnabled(false);
                if (!VolleyFunction.onErrorMessage(getActivity() ,getActivity(),error)){
                    Alerte.getAlerte(getActivity() ,false , "Une erreur est survenue !");
                }

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("x-auth-token", "");
                return headers;
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

        };

        String REQUEST_TAG = TAG2;
        stringRequest.setTag(REQUEST_TAG);
        queue.cancelAll(REQUEST_TAG);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        queue.add(stringRequest);
    }
    //endregion

    public void setTableLayout(){
        // Resets LAST_POSITION to 0 before adding tabs, because the first added tab becomes
        // selected and the tab listener reads this index.
        OtherFunction.setPreference(getActivity() ,Config.LAST_POSITION ,String.valueOf(0));
        //Remove theme
        Iterator<Theme> iterator = themes.iterator();
        while (iterator.hasNext()) {
            Theme t = iterator.next();
            if (satisfDAO.getallSatisfByTheme(t.getIdTheme()).size()>0) {
                iterator.remove();
            }
        }
        satisfDAO.deleteAllSatisf();

        // Tabs are rebuilt in the order of themes, keeping tab position and list index aligned.
        // TabLayout selects the first tab added, which runs the tab listener for theme 0.
        tableLayout.removeAllTabs();
        for (int i =0 ; i<themes.size();i++){
            switch (langueSatisfaction){
                case "Fr":
                    tableLayout.addTab(tableLayout.newTab().setText(themes.get(i).getDesignation()));
                    break;
                case "Ar":
                    tableLayout.addTab(tableLayout.newTab().setText(themes.get(i).getDesignationAr()));
                    break;
                case "En":
                    tableLayout.addTab(tableLayout.newTab().setText(themes.get(i).getDesignationEn()));
                    break;
                default:
                    tableLayout.addTab(tableLayout.newTab().setText(themes.get(i).getDesignation()));
                    break;
            }

        }
    }

    /**
     * Builds a fresh adapter for one theme from its questions, theme id and stored answers. Each
     * sub-question of a checkbox global question gets its own copy of the parent's response
     * options, keeping their checked flags, so no two sub-questions share option objects. Example:
     * 2 sub-questions and 3 options give 6 new ReponseCollection objects.
     */
    public void setAdapterQuestion(ArrayList<QuestionCollection> questionCollections , String id){
        ArrayList<Satisf> satisfs = satisfDAO.getallSatisfByTheme(id);
        for (int i =0 ;i<questionCollections.size();i++){
            ArrayList<ReponseCollection> reponseCollections = questionCollections.get(i).getReponseCollections();
            if (!questionCollections.get(i).getQuestionCollection().isEmpty() && questionCollections.get(i).getTypeReponse().getDesignation().equalsIgnoreCase("CheckBox")){
                for (int j =0 ; j<questionCollections.get(i).getQuestionCollection().size();j++){
                    ArrayList<ReponseCollection> reponseCollectionsnew = new ArrayList<>();
                    for (ReponseCollection reponseCollection : reponseCollections){
                        ReponseCollection rNew = new ReponseCollection(reponseCollection.getIdReponse() , reponseCollection.getDesignation() ,
                                reponseCollection.getDesignationAr() ,reponseCollection.getDesignationEn(), reponseCollection.getChecked());
                        reponseCollectionsnew.add(rNew);
                    }
                    questionCollections.get(i).getQuestionCollection().get(j).setReponseCollections(reponseCollectionsnew);
                }
            }

        }
        // The adapter, layout manager and animator are all replaced on every call.
        QuestionGlobalAdapter questionGlobalAdapter = new QuestionGlobalAdapter(questionCollections ,getActivity() ,id ,satisfs);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvsatisf.setLayoutManager(mLayoutManager);
        rvsatisf.setItemAnimator(new DefaultItemAnimator());
        rvsatisf.setAdapter(questionGlobalAdapter);
    }
}
