/*
 * Shows letter tiles that can each be used once. A tap reports the position and view to the
 * IClickListener, then blanks the tile and records it in isVisible, but only if askForPermition
 * allows it and the letter is still shown. Because RecyclerView reuses holders, onBindViewHolder
 * redraws each tile from isVisible rather than from the view's current state. isVisible is public
 * and parallel to the letter list, so callers can read or change which tiles are used.
 */
package com.zenlerix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlerix.MainActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.Constants;

import java.util.ArrayList;

public class LettersAdapter extends RecyclerView.Adapter<LettersAdapter.ItemHolder> {
    Context mContext;
    ArrayList<String> myList;
    public ArrayList<Boolean> isVisible;
    LayoutInflater layoutInflater;
    IClickListener myInstance;

    public LettersAdapter(Context mContext, ArrayList<String> myList, IClickListener myInstance) {
        this.mContext = mContext;
        this.myList = myList;

        isVisible = new ArrayList<Boolean>();
        // One flag per letter, all shown at first; its indices match positions in myList.
        for (int i = 0; i < myList.size(); i++)
            isVisible.add(true);

        this.layoutInflater = LayoutInflater.from(this.mContext);
        this.myInstance = myInstance;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder viewHolder = new ItemHolder(layoutInflater.inflate(R.layout.item_letters, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {

        holder.letter.setText(myList.get(position));

        holder.root.setTag(position);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility check keeps a second tap on a used tile from reporting again; the
                // listener runs before the tile is blanked.
                if (myInstance.askForPermition() && v.findViewById(R.id.letter).getVisibility() != View.INVISIBLE) {
                    if (myInstance != null) {
                        myInstance.onClick((int) v.getTag(), v);
                    }
                    v.findViewById(R.id.letter).setVisibility(View.INVISIBLE);
                    v.setBackgroundResource(mContext.getResources().getIdentifier("letter_empty", "drawable", mContext.getPackageName()));
                    isVisible.set((int) v.getTag(), false);
                }
            }
        });

        // Both the letter and the background are restored, since a recycled holder may show
        // another tile's state.
        if (isVisible.get(position)) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.root.setBackgroundResource(mContext.getResources().getIdentifier("letter_btn", "drawable", mContext.getPackageName()));
        } else {
            holder.letter.setVisibility(View.INVISIBLE);
            holder.root.setBackgroundResource(mContext.getResources().getIdentifier("letter_empty", "drawable", mContext.getPackageName()));
        }
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    /**
     * Adds this view's left offset to each ancestor's until it reaches a view whose parent is the
     * root view. A tile at 20 inside a row at 100 directly under the root gives 120.
     * getRelativeTop does the same for top offsets.
     */
    private int getRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    public interface IClickListener {
        void onClick(int position, View v);

        boolean askForPermition();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;
        private TextView letter;

        public ItemHolder(View itemView) {
            super(itemView);
            this.root = (RelativeLayout) itemView.findViewById(R.id.root);
            this.root.setBackgroundResource(mContext.getResources().getIdentifier("letter_btn", "drawable", mContext.getPackageName()));
            this.letter = (TextView) itemView.findViewById(R.id.letter);
            this.letter.setTypeface(MainActivity.typeface);
            this.letter.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("characterInOptionColor")));
        }
    }
}
