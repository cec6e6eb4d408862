/*
 * Binds a list of CardItem objects to rows of settings_card_view: the icon is loaded by Picasso
 * from its URL, and the title and type are set as text. Each holder looks up its three views once
 * per inflated row. The adapter keeps the list it was given by reference, and the item count
 * follows that list's size.
 */
package com.misaza.avatarmodforminecraft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder>  {

    private final LayoutInflater inflater;
    private final ArrayList<CardItem> items;

    CardAdapter(Context context, ArrayList<CardItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false resolves the layout params, while RecyclerView
        // attaches the row itself.
        View view = inflater.inflate(R.layout.settings_card_view, parent,
                false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        // The image loads asynchronously into a recycled ImageView. The icon URL already carries
        // the sc parameter appended by parseResults.
        Picasso.get().load(items.get(position).getIcon()).into(holder.iconView);
        holder.titleView.setText(items.get(position).getTitle());
        holder.typeView.setText(items.get(position).getType());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final TextView typeView;
        final ImageView iconView;

        CardViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.judule);
            typeView = view.findViewById(R.id.typeMCPE);
            iconView = view.findViewById(R.id.iv );
        }
    }
}
