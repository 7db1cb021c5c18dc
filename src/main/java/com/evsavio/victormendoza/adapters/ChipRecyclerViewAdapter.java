/*
 * Binds a list of Aula objects to chips, one per entry, each chip's text taken from getName. The
 * adapter keeps the caller's list itself rather than a copy, so changes to it show only after the
 * caller notifies the adapter.
 */
package com.evsavio.victormendoza.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavio.victormendoza.models.Aula;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

/**
 * A chip per aula or group of the signed-in user, in the drawer.
 */
public class ChipRecyclerViewAdapter extends RecyclerView.Adapter<ChipRecyclerViewAdapter.ViewHolder> {

    private final ArrayList<Aula> aulas;

    public ChipRecyclerViewAdapter(ArrayList<Aula> aulas, Context context) {
        this.aulas = aulas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The drawer's context carries the Material theme that Chip needs.
        return new ViewHolder(new Chip(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.chip.setText(aulas.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return aulas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final Chip chip;

        ViewHolder(Chip chip) {
            // The chip is the row's root view, so no layout is inflated.
            super(chip);
            this.chip = chip;
        }
    }
}
