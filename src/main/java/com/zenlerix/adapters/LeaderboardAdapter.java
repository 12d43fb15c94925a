/*
 * Binds a list of WBGCUser rows into a RecyclerView whose row layout is passed in as a resource
 * id. Rank strings carry markers: "-2" turns a row into a dotted separator with all text hidden,
 * and "-1" shows an empty rank. The local user's row gets a green tab and the "my" colors from
 * Constants; every other row gets the "others" colors. Each color is read as a hex string without
 * the leading #.
 */
package com.zenlerix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlerix.MainActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.Constants;
import com.webelinxgamecenter.models.WBGCUser;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.ViewHolder> {

    Context mContext;
    ArrayList<WBGCUser> users;
    WBGCUser currentUser;
    /**
     * Layout resource id for each row; it must contain the rank, leaderBoardTab, username and
     * score views that ViewHolder looks up.
     */
    int leaderboardItem;
    private LayoutInflater mInflater;

    public LeaderboardAdapter(Context context, ArrayList<WBGCUser> users, int leaderboardItem) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.users = users;
        this.leaderboardItem = leaderboardItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(mInflater.inflate(leaderboardItem, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        currentUser = users.get(position);
        if (currentUser.getRank().equals("-2")) {
            holder.username.setVisibility(View.INVISIBLE);
            holder.score.setVisibility(View.INVISIBLE);
            holder.rank.setVisibility(View.INVISIBLE);

            // Backgrounds are resolved by drawable name at runtime through getIdentifier in the
            // app's package.
            holder.leaderBoardTab.setBackgroundResource(mContext.getResources().getIdentifier("leaderboard_dots", "drawable", mContext.getPackageName()));
        } else {
            holder.username.setVisibility(View.VISIBLE);
            holder.score.setVisibility(View.VISIBLE);
            holder.rank.setVisibility(View.VISIBLE);

            holder.username.setText(currentUser.getName());
            holder.score.setText(currentUser.getScore());
            holder.rank.setText(currentUser.getRank().equals("-1") ? "" : currentUser.getRank());

            if (currentUser.isLocalUser()) {
                // A local user named "Guest" shows "??" in place of a score.
                if (currentUser.getName().equals("Guest"))
                    holder.score.setText("??");
                holder.leaderBoardTab.setBackgroundResource(mContext.getResources().getIdentifier("leaderboard_tab_green", "drawable", mContext.getPackageName()));
                holder.rank.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("leaderboardMyPositionColor")));
                holder.username.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("leaderboardMyNameColor")));
                holder.score.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("leaderboardMyStarsColor")));

            } else {
                // Colors are set in both branches because a recycled holder may still carry the
                // other style from a previous bind.
                holder.leaderBoardTab.setBackgroundResource(mContext.getResources().getIdentifier("leaderboard_tab", "drawable", mContext.getPackageName()));
                holder.rank.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("leaderboardOthersPositionColor")));
                holder.username.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("leaderboardOthersNameColor")));
                holder.score.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("leaderboardOthersStarsColor")));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the given list, including any "-2" separator rows.
        return users.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout leaderBoardTab;
        private AutofitTextView username;
        private AutofitTextView score;
        private AutofitTextView rank;

        /**
         * Every row starts in the "others" colors and the shared MainActivity typeface;
         * onBindViewHolder switches the colors for the local user.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.rank = (AutofitTextView) itemView.findViewById(R.id.rank);
            this.leaderBoardTab = (LinearLayout) itemView.findViewById(R.id.leaderBoardTab);
            this.username = (AutofitTextView) itemView.findViewById(R.id.username);
            this.score = (AutofitTextView) itemView.findViewById(R.id.score);

            rank.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("leaderboardOthersPositionColor")));
            username.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("leaderboardOthersNameColor")));
            score.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("leaderboardOthersStarsColor")));

            rank.setTypeface(MainActivity.typeface);
            username.setTypeface(MainActivity.typeface);
            score.setTypeface(MainActivity.typeface);
        }
    }
}
