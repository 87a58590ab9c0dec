/*
 * Runs the same leave-request check as the main timer service, but on a slower schedule, and
 * NotificationBroadCastReceiver restarts it. onStartCommand loads the active user and clinic once
 * and starts a Timer whose ticks fetch the server list and compare it by number with the database.
 * When a ticked check finds a request that is not stored, it overwrites the stored list and posts
 * one notification through handler on the main looper. Stopping the service cancels the Timer in
 * onDestroy.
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

public class TimerService extends Service {

    private Timer timer = new Timer();
    public final String TAG = "TimerNotificationSvc";
    UserDAO userDAO;
    CliniqueDAO cliniqueDAO;
    Clinique clinique = new Clinique();
    public User user = new User() ;
    DemandeCongeDAO demandeCongeDAO;
    TimerTask timerTask ;
    /**
     * This counter is used only in the tick's log line; startTimer resets it to 0 and the Timer's
     * thread increments it.
     */
    int i = 0;
    private Context context;
    Handler handler =  new Handler();

    public TimerService() {
        super.onCreate();
        this.context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TimerTask","onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("TimerTask","onStartCommand");
        cliniqueDAO = new CliniqueDAO(getBaseContext());
        userDAO = new UserDAO(getBaseContext());
        demandeCongeDAO = new DemandeCongeDAO(getBaseContext());
        // The user and clinic are fixed at start, so a change of active user or clinic URL takes
        // effect only when onStartCommand runs again, as after the receiver's restart.
        this.user =  this.userDAO.getUserActive();
        this.clinique = this.cliniqueDAO.getCliniqueByCodeCli(this.user.getCodeCli());
        // The Timer runs each check on its own thread, and the notification is posted through this
        // main-looper handler.
        this.handler = new Handler(context.getMainLooper());

        startTimer();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        stoptimertask();
        Log.i("TimerTask","onDestroyed");
    }

    /**
     * Any earlier Timer is cancelled and a new one is made, since a cancelled Timer cannot be
     * reused. The delays come out as 180 × 1000 = 180000 ms before the first check and 1800 × 1000
     * = 1800000 ms between later ones.
     */
    public void startTimer() {
        i = 0;
        stoptimertask();
        timer = new Timer();
        initializeTimerTask();
        //Set the schedule function and rate
        timer.schedule(timerTask, Config.TempsActuSecondePrem * 1000, Config.TempsActuSeconde * 1000);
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
                    // The DAO is read again on each tick, so once the stored user is inactive or
                    // has no responsible matricule, the ticks keep running but skip all network
                    // and database work.
                    if(userDAO.getUserActive().getActif() && userDAO.getUserActive().getMatriculeresp() != null && !userDAO.getUserActive().getMatriculeresp().isEmpty()){
                        /***Vérifié s'il y a des nouvelles demandes en attente ou pas***/

                        OtherFunction.strictMode() ;
                        DemandeCongeWSService.Connection(clinique.getUrlLocalCli());
                        /***Récuperer la liste de demande de congé ***/
                        ArrayList<DemandeConge> listDemAccord = DemandeCongeWSService.getlistDemandeCongeByMatriculeAndAccord( user.getMatricule(),"R","","SG","","",false,"","0");

                        /** récuperer les listes existe dans la BD**/
                        ArrayList<DemandeConge> listDemDb = demandeCongeDAO.getDemandesCongesEnAttent();

                        // The numbers are compared as strings, so "100" sorts before "20". Because
                        // of this, the loop below may keep a request that is not the numerically
                        // highest new one.
                        Collections.sort(listDemAccord, (o1, o2) -> o1.getNum().compareTo(o2.getNum()));
                        Collections.sort(listDemDb, (o1, o2) -> o1.getNum().compareTo(o2.getNum()));


                        DemandeConge demandeConge = new DemandeConge();

                        // If the database has no stored requests, nothing is written and no
                        // notification is made, however many requests the server returns.
                        if(listDemDb.size() > 0){
                            // Each server request not found in the database replaces the previous
                            // pick, so only one notification is posted per tick even when several
                            // requests are new.
                            for(int i = 0; i < listDemAccord.size(); i ++){
                                if(findDemandeByNum(listDemDb,listDemAccord.get(i).getNum()) == false){
                                    demandeConge = listDemAccord.get(i);
                                }
                            }
                            if( demandeConge.getNum().length() > 0){
                                /***delete liste and add to db ***/
                                demandeCongeDAO.deleteAllDemandeConge();
                                demandeCongeDAO.addDemandeConges(listDemAccord);

                                String nomComplet = demandeConge.getEmployer().getNomemp()+" "+demandeConge.getEmployer().getPrenemp();
                                DemandeConge demande = demandeConge;
                                handler.post(() -> Notification.send_Notification(context, nomComplet, demande.getLibRepos()+" "+demande.getNbrjour(),demande));
                            }

                        }
                    }
                } catch (Exception e) {
                    // Errors are only logged, so the Timer's thread and later ticks keep
                    // running.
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
 * Returns true on the first element whose number matches num when case is ignored, and false after
 * a full pass with no match.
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
