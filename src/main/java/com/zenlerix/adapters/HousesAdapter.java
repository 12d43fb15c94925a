/*
 * Drives a fixed grid of 28 reveal tiles. The first freeHouses tiles (read from Constants) are
 * free; after that each reveal costs priceValue coins, starting at 300 and doubling after every
 * paid reveal. A click asks the IClickListener to accept the position and price. Only when it
 * returns true is the tile hidden and the whole grid rebound, which also switches the remaining
 * tiles to the priced look once the free count runs out.
 */
package com.zenlerix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlerix.MainActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.Constants;

import java.util.ArrayList;

@Deprecated
public class HousesAdapter extends RecyclerView.Adapter<HousesAdapter.ItemHolder> {
    ArrayList<Boolean> isClicked;
    Context mContext;
    LayoutInflater layoutInflater;
    IClickListener myInstance;
    int freeHousesLeft;
    int priceValue;

    public HousesAdapter(Context mContext, IClickListener myInstance) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(this.mContext);
        this.myInstance = myInstance;

        freeHousesLeft = Integer.parseInt(Constants.getInstance().getValue("freeHouses"));
        priceValue = 300;

        // One flag per tile; the count matches getItemCount, so positions 0 to 27 index it.
        isClicked = new ArrayList<Boolean>();
        for (int i = 0; i < 28; i++)
            isClicked.add(false);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder viewHolder = new ItemHolder(layoutInflater.inflate(R.layout.item_house, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        // Revealed tiles stay in the layout but invisible, which keeps the grid positions fixed.
        if (isClicked.get(position)) {
            holder.root.setVisibility(View.INVISIBLE);
            holder.coinsNeeded.setVisibility(View.INVISIBLE);
        } else {
            holder.root.setVisibility(View.VISIBLE);
            if (freeHousesLeft > 0)
                holder.root.setBackgroundResource(R.drawable.reveal_picture_empty);
            else {
                holder.root.setBackgroundResource(R.drawable.reveal_picture_priced);
                holder.coinsNeeded.setText(String.valueOf(priceValue));
                holder.coinsNeeded.setVisibility(View.VISIBLE);
            }
        }

        holder.root.setTag(position);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With 2 free houses, successive clicks cost 0, 0, 300, 600 and 1200.
                // freeHousesLeft keeps falling below zero, which still reads as priced.
                if (!myInstance.onClick((int) v.getTag(), freeHousesLeft > 0 ? 0 : priceValue))
                    return;

                if (freeHousesLeft <= 0)  //premium purchase
                    priceValue = priceValue * 2;

                --freeHousesLeft;
                isClicked.set((int) v.getTag(), true);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return 28;
    }

    public interface IClickListener {
        boolean onClick(int position, int price);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        private LinearLayout root;
        private TextView coinsNeeded;

        public ItemHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.root);
            coinsNeeded = (TextView) itemView.findViewById(R.id.coinsNeeded);
            coinsNeeded.setTypeface(MainActivity.typeface);
            coinsNeeded.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("characterInOptionColor")));
        }
    }
}
