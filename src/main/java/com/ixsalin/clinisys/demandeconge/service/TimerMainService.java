/*
 * Polls the leave web service on a timer and posts a notification when the server returns a
 * request that the local database does not yet hold. onStartCommand loads the active user and that
 * user's clinic, then startTimer schedules a task on a new Timer. Each tick compares the server
 * list with the stored list by request number, replaces the stored list when it finds something
 * new, and hands the notification to the main thread through handler. onDestroy cancels the timer,
 * and START_STICKY asks the system to restart the service if it is killed.
 */
package com.ixsalin.clinisys.demandeconge.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.ixsalin.clinisys.demandeconge.dao.CliniqueDAO;
import com.ixsalin.clinisys.demandeconge.dao.DemandeCongeDAO;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.helper.Notification;
import com.ixsalin.clinisys.demandeconge.helper.OtherFunction;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;
import com.ixsalin.clinisys.demandeconge.model.User;
import com.ixsalin.clinisys.demandeconge.param.Config;
import com.ixsalin.clinisys.demandeconge.param.EtatCongeConfig;
import com.ixsalin.clinisys.demandeconge.webservice.DemandeCongeWSService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class TimerMainService extends Service {

    private Timer timer = new Timer();
    public final String TAG = "TimerNotificationSvc";
    UserDAO userDAO;
    CliniqueDAO cliniqueDAO;
    Clinique clinique = new Clinique();
    public User user = new User() ;
    DemandeCongeDAO demandeCongeDAO;
    /**
     * initializeTimerTask rebuilds this task for each startTimer call, because a TimerTask can be
     * scheduled only once.
     */
    TimerTask timerTask ;
    int i = 0;
    private Context context;
    Handler handler =  new Handler();

    public TimerMainService() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TimerTask","onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("TimerTask","onStartCommand");
        cliniqueDAO = new CliniqueDAO(getBaseContext());
        userDAO = new UserDAO(getBaseContext());
        demandeCongeDAO = new DemandeCongeDAO(getBaseContext());
        // user and clinique are read once here. Each tick reuses them for the matricule and the
        // server URL, while the active-user check inside the tick reads the DAO again.
        this.user =  this.userDAO.getUserActive();
        this.clinique = this.cliniqueDAO.getCliniqueByCodeCli(this.user.getCodeCli());
        // Ticks run the check on the Timer's own thread, and posting through this handler moves the
        // notification onto the main thread.
        this.handler = new Handler(context.getMainLooper());
        startTimer();
        return START_STICKY;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        stoptimertask();
        Log.i("TimerTask","onDestroyed");
    }

    /**
     * A new Timer is created each time because a cancelled Timer accepts no more tasks. The
     * seconds are multiplied by 1000 to get milliseconds: the first check runs after 120000 ms,
     * then one runs every 300000 ms.
     */
    public void startTimer() {
        i = 0;
        stoptimertask();
        timer = new Timer();
        initializeTimerTask();
        //Set the schedule function and rate
        timer.schedule(timerTask, Config.TempsActuSecondePremMain * 1000, Config.TempsActuSecondeMain * 1000);
    }

    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                //the check runs on the Timer's thread; a handler posts its notification to the main thread
                Log.d("TimerTask",""+i++);
                try {
                    // A tick does its work only while the active user is flagged active and has a
                    // non-empty responsible matricule; otherwise it does nothing.
                    if(userDAO.getUserActive().getActif() && userDAO.getUserActive().getMatriculeresp() != null && !userDAO.getUserActive().getMatriculeresp().isEmpty()){
                        /***Vérifié s'il y a des nouvelles demandes en attente ou pas***/

                        OtherFunction.strictMode() ;
                        DemandeCongeWSService.Connection(clinique.getUrlLocalCli());
                        /***Récuperer la liste de demande de congé ***/
                        ArrayList<DemandeConge> listDemAccord = DemandeCongeWSService.getlistDemandeCongeByMatriculeAndAccord( user.getMatricule(),"R","","SG","","",false,"","0");

                        /** récuperer les listes existe dans la BD**/
                        ArrayList<DemandeConge> listDemDb = demandeCongeDAO.getDemandesCongesEnAttent();

                        // Both lists are sorted by comparing their numbers as strings, so "10"
                        // comes before "9". This order decides which new request the loop below
                        // keeps.
                        Collections.sort(listDemAccord, (o1, o2) -> o1.getNum().compareTo(o2.getNum()));
                        Collections.sort(listDemDb, (o1, o2) -> o1.getNum().compareTo(o2.getNum()));


                        DemandeConge demandeConge = new DemandeConge();

                        // When the stored list is empty this block is skipped, so on that tick
                        // nothing is saved and no notification is sent.
                        if(listDemDb.size() > 0){
                            // The loop keeps the last server request that is missing from the
                            // database. For example, with server numbers "10", "12" and "9" and
                            // only "10" stored, "12" and then "9" match, so "9" is the one
                            // notified.
                            for(int i = 0; i < listDemAccord.size(); i ++){
                                if(findDemandeByNum(listDemDb,listDemAccord.get(i).getNum()) == false){
                                    demandeConge = listDemAccord.get(i);
                                }
                            }
                            // The whole stored list is replaced by the server list, so the next
                            // tick treats these numbers as known and does not notify for them
                            // again.
                            if( demandeConge.getNum().length() > 0){
                                /***delete liste and add to db ***/
                                demandeCongeDAO.deleteAllDemandeConge();
                                demandeCongeDAO.addDemandeConges(listDemAccord);

                                String nomComplet = demandeConge.getEmployer().getNomemp()+" "+demandeConge.getEmployer().getPrenemp();
                                // These values are copied into locals that do not change, because
                                // the lambda posted to handler can capture only such variables.
                                DemandeConge demande = demandeConge;
                                handler.post(() -> Notification.send_Notification(context, nomComplet, demande.getLibRepos()+" "+demande.getNbrjour(),demande));
                            }

                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a null from a DAO or from the web service, is
                    // only logged, so the Timer's thread and later ticks carry on.
                    e.printStackTrace();
                }
            }
        };
    }

    public ArrayList<DemandeConge>  getListDemandeCongeEnAttente(ArrayList<DemandeConge> listDemAccord){
        ArrayList<DemandeConge> listEnAttente = new ArrayList<DemandeConge>();
        for(int i = 0; i < listDemAccord.size(); i ++){
            if(listDemAccord.get(i).getEtat().equalsIgnoreCase(EtatCongeConfig.CODE_DMD_EN_ATTENTE)){
                listEnAttente.add(listDemAccord.get(i));
            }
        }
        return listEnAttente;
    }

    /**
     * Scans the list in a straight line and ignores case, so "a12" and "A12" count as the same
     * request. The sort order is not used, and an empty list gives false.
     */
    public Boolean findDemandeByNum(ArrayList<DemandeConge> list , String num){
        for(int i = 0; i < list.size(); i ++){
            if(list.get(i).getNum().equalsIgnoreCase(num)){
                return true;
            }
        }
        return false;
    }

}
