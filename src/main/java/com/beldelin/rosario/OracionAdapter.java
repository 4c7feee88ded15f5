/*
 * Shows a list of prayer items as cards in a RecyclerView and opens OracionActivity for the tapped
 * one. Each holder keeps the item it was last bound to, and its click handler passes that item's
 * title and body resource ids and its id string as extras.
 */
package com.beldelin.rosario;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class OracionAdapter extends RecyclerView.Adapter<OracionAdapter.OracionViewHolder>{

    private ArrayList<OracionItem> oraciones;

    /**
     * The list is kept by reference, so later changes to it appear only after the adapter is
     * notified.
     */
    OracionAdapter(ArrayList<OracionItem> oraciones){
        this.oraciones = oraciones;
    }

    @Override
    public int getItemCount() {
        return oraciones.size();
    }

    @Override
    public void onBindViewHolder(OracionViewHolder holder, int position) {
        holder.bind(oraciones.get(position));
    }

    @Override
    public OracionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.oracion_card, parent, false);
        return new OracionViewHolder(v);
    }

    static class OracionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView, bodyView;
        private OracionItem item;

        OracionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.orac_title);
            bodyView = (TextView) itemView.findViewById(R.id.orac_desc);
            itemView.setOnClickListener(this);
        }

        private void bind(OracionItem oi){
            // Storing the item here keeps clicks in step with recycling: a reused holder opens
            // whatever item it was last bound to.
            item = oi;
            titleView.setText(oi.titleResId);
            bodyView.setText(oi.bodyResId);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            Intent intent = new Intent(context, OracionActivity.class);
            // "title" and "body" carry int resource ids, while "or_id" carries a string.
            intent.putExtra("title", item.titleResId);
            intent.putExtra("body", item.bodyResId);
            intent.putExtra("or_id", item.getOracionId());
            context.startActivity(intent);
        }
    }

}
