/*
 * Binds a list of LessonItem to cells inflated from item_lesson. Each ViewHolder registers itself
 * as its cell's click listener and forwards taps to whatever listener the adapter holds at tap
 * time, so setClickListener may come before or after binding. Taps while no listener is set are
 * dropped. The list is held by reference, and both the count and the binding read it.
 */
package com.cyvetro.ironman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvetro.ironman.R;
import com.cyvetro.ironman.model.LessonItem;

import java.util.List;

/**
 * Shows each lesson's name in a cell. A tap on a cell is handed to the click listener with the
 * cell's position in the list.
 */
public class LessonsAdapter extends RecyclerView.Adapter<LessonsAdapter.ViewHolder> {
    private final LayoutInflater mInflater;
    private final List<LessonItem> mLessons;
    private ItemClickListener mClickListener;

    public LessonsAdapter(Context context, List<LessonItem> lessons) {
        mInflater = LayoutInflater.from(context);
        mLessons = lessons;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell to the parent itself; parent is
        // passed only so the layout params are resolved.
        View view = mInflater.inflate(R.layout.item_lesson, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvLessonName.setText(mLessons.get(position).getLessonNameEn());
    }

    @Override
    public int getItemCount() {
        return mLessons.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvLessonName;

        ViewHolder(View itemView) {
            super(itemView);
            tvLessonName = itemView.findViewById(R.id.tv_lesson_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the cell's item is
            // being removed; the listener receives that value unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
