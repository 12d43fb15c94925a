/*
 * Shows the game center leaderboard in a dialog with a time-mode tab and an endless-mode tab, each
 * hidden unless its config flag is "YES". findViews picks the starting discipline ID and the tab
 * images. onCreate then registers this dialog as the worker's listener and requests all-time
 * scores for that ID, and the worker answers through onGetScoreFinish, which fills the list. Tab
 * clicks and a successful username change repeat the same request with the current ID. Submit and
 * rename results are forwarded to the IRefreshScoreAndName set through setMyInstance.
 */
package com.zenlerix.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenlerix.R;
import com.zenlerix.adapters.LeaderboardAdapter;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.WGCenter;
import com.wang.avi.AVLoadingIndicatorView;
import com.webelinxgamecenter.WebelinxGameCenter;
import com.webelinxgamecenter.models.WBGCUser;

import java.util.ArrayList;

public class LeaderboardDialog extends Dialog implements WebelinxGameCenter.WebelinxGameCenterInterface {

    public static int MAX_NAME_WIDTH = 11;
    private RecyclerView usersList;
    private LeaderboardAdapter adapter;
    AVLoadingIndicatorView progressBar;

    /**
     * Discipline ID sent with every score request. findViews and the tab clicks set it, so
     * findViews must run before the first request in onCreate.
     */
    String currentDisciplineID;

    /**
     * Callback the host sets to learn of submitted score positions and username changes.
     */
    public interface IRefreshScoreAndName
    {
        void onScoreGet(int value);
        void onSubmitScore(String position);
        void onUsernameChanged(String newName);
    }
    /**
     * Stays null until setMyInstance is called, and every forward checks it first.
     */
    IRefreshScoreAndName myInstance;

    private RelativeLayout head;
    private ImageView back;
    private ImageView changeUsername;
    private LinearLayout tabContainer;
    private ImageView timeMode;
    private ImageView endlessMode;
    private RelativeLayout header;

     /**
      * Kept so that onChangeUsernameFinish can dismiss the dialog opened by openUernameDialog.
      */
     UsernameDialog usernameDialog;
     Activity mActivity;

    /**
     * The three config checks run in order, and later ones overwrite currentDisciplineID. With
     * only endless enabled, the first check picks endless. With only time enabled, the second
     * picks time. With both enabled, the third chooses by SELECTED_MODE.
     */
    private void findViews() {
        progressBar = (AVLoadingIndicatorView)findViewById(R.id.progressBar);

        head = (RelativeLayout) findViewById(R.id.head);
        header = (RelativeLayout) findViewById(R.id.header);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tabContainer = (LinearLayout) findViewById(R.id.tabContainer);
        timeMode = (ImageView) findViewById(R.id.timeMode);
        endlessMode = (ImageView) findViewById(R.id.endlessMode);

        // Time mode is off, so its tab is hidden and endless becomes the starting discipline, with
        // its tab drawn as selected.
        if(!Constants.getInstance().getValue("timeMode").equals("YES")) {
            timeMode.setVisibility(View.INVISIBLE);
            currentDisciplineID=getContext().getString(R.string.disciplineIDEndlessMode);
            endlessMode.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_on", "drawable", getContext().getPackageName()));
        } else {
            timeMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                    timeMode.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_on", "drawable", getContext().getPackageName()));
                    endlessMode.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_off", "drawable", getContext().getPackageName()));
                    currentDisciplineID=getContext().getString(R.string.disciplineIDTimeMode);
                    // The list stays hidden until onGetScoreFinish gets a non-empty result, so an
                    // empty or failed load leaves it hidden behind the spinner.
                    usersList.setVisibility(View.INVISIBLE);
                    WGCenter.getInstance(getContext()).getWbgcWorker().getScore(currentDisciplineID, "alltime", WGCenter.identityID, true);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        // Endless mode is off, so its tab is hidden and time mode becomes the starting discipline.
        if(!Constants.getInstance().getValue("endlessMode").equals("YES")) {
            endlessMode.setVisibility(View.INVISIBLE);
            currentDisciplineID=getContext().getString(R.string.disciplineIDTimeMode);
            timeMode.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_on", "drawable", getContext().getPackageName()));

        } else {
            endlessMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                    endlessMode.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_on", "drawable", getContext().getPackageName()));
                    timeMode.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_off", "drawable", getContext().getPackageName()));
                    currentDisciplineID=getContext().getString(R.string.disciplineIDEndlessMode);
                    usersList.setVisibility(View.INVISIBLE);
                    WGCenter.getInstance(getContext()).getWbgcWorker().getScore(currentDisciplineID, "alltime", WGCenter.identityID, true);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        if (Constants.getInstance().getValue("endlessMode").equals("YES") && Constants.getInstance().getValue("timeMode").equals("YES")) {
            // SELECTED_MODE 2 selects endless, and any other value, for example 1, selects time
            // mode.
            currentDisciplineID=Constants.getInstance().SELECTED_MODE==2?getContext().getString(R.string.disciplineIDEndlessMode):getContext().getString(R.string.disciplineIDTimeMode);
            if(Constants.getInstance().SELECTED_MODE==2) {
                endlessMode.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_on", "drawable", getContext().getPackageName()));
                timeMode.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_off", "drawable", getContext().getPackageName()));
            } else {
                timeMode.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_on", "drawable", getContext().getPackageName()));
                endlessMode.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_off", "drawable", getContext().getPackageName()));
            }
        }

        // The tab listeners above use usersList only when clicked, after this assignment has run.
        usersList = (RecyclerView)findViewById(R.id.usersList);
        changeUsername = (ImageView) findViewById(R.id.changeUsername);
        changeUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUernameDialog();
            }
        });
        initDrawables();
    }

    private void initDrawables() {
        changeUsername.setImageResource(getContext().getResources().getIdentifier("change_name", "drawable", getContext().getPackageName()));
    }

    /**
     * A new UsernameDialog is created on every call and replaces the stored one. The dismiss
     * listener set here does nothing.
     */
    public void openUernameDialog() {
        usernameDialog = new UsernameDialog(getContext());
        usernameDialog.show();
        usernameDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    public LeaderboardDialog(Context context) {
        super(context, R.style.AnimatingDialog);
        // The context must be an Activity, because any other Context makes this cast throw
        // ClassCastException.
        mActivity = (Activity)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_leaderboard);

        findViews();

        // The listener is set before the request so that the score callback reaches this dialog.
        WGCenter.getInstance(getContext()).getWbgcWorker().setListener(this);
        WGCenter.getInstance(getContext()).getWbgcWorker().getScore(currentDisciplineID, "alltime", WGCenter.identityID, true);
    }

    public void setMyInstance(IRefreshScoreAndName myInstance)
    {
        this.myInstance = myInstance;
    }

    @Override
    public void onRegisterFinish(boolean success) {

    }

    @Override
    public void onGetScoreFinish(boolean success, ArrayList<WBGCUser> users) {
        Log.i("LeaderboardActivity", "vratio listu igraca");

        if(success) {
            if(users.size()>0) {
                usersList.setVisibility(View.VISIBLE);
                // The first entry is dropped whenever the list is non-empty, so a result of five
                // users shows four rows.
                users.remove(0);
            }
            // A new adapter is built only on success. On failure, the adapter from the previous
            // load is set again, or null on the first load, and the list's visibility is left
            // unchanged.
            adapter = new LeaderboardAdapter(getContext(), users, R.layout.item_leaderboard);
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.loadingLeaderboardError), Toast.LENGTH_SHORT).show();
        }
        progressBar.setVisibility(View.GONE);
        usersList.setAdapter(adapter);
        usersList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        usersList.setHasFixedSize(true);

        // Scrolls to the first entry of the trimmed list that is flagged as the local user. Any
        // exception during the scan is swallowed, which leaves the list at its default scroll
        // position.
        try {
            for (int i = 0; i < users.size(); i++) {
                if(users.get(i).isLocalUser()) {
                    usersList.scrollToPosition(i);
                    break;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onSubmitScoreFinish(boolean success, String position) {
        // The position is forwarded whatever the success flag says.
        if(myInstance!=null)
            myInstance.onSubmitScore(position);
    }

    @Override
    public void onChangeUsernameFinish(boolean success) {
        // The result is acted on only while the username dialog opened here is still showing;
        // otherwise it is ignored.
        if(usernameDialog!=null && usernameDialog.isShowing()) {
            usernameDialog.dismiss();
            if(success) {
                // On success, the worker's current name is saved under usernameValue and the
                // current mode's scores are reloaded. The host is then told the new name.
                PreferencesManager.getInstance(getContext()).setStringValue("usernameValue", WGCenter.getInstance(getContext()).getWbgcWorker().getUserName());
                WGCenter.getInstance(getContext()).getWbgcWorker().getScore(currentDisciplineID, "alltime", WGCenter.identityID, true);

                if(myInstance!=null)
                    myInstance.onUsernameChanged(WGCenter.getInstance(getContext()).getWbgcWorker().getUserName());
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
