/*
 * Feeds a RecyclerView from a list of HomeViewModel rows, binding each row's name, length and play
 * text from its model. The two taps go to listeners set from outside, so both setters must be
 * called before any row is tapped, or the tap throws on a null listener. The play tap flips the
 * model's flag before calling out, and the listener decides what to redraw.
 */
package com.welmevan.naat.ringtones.islamic.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welmevan.naat.ringtones.islamic.R;

import java.util.ArrayList;

/**
 * One row per ringtone: its name and duration, a play control that reads "Stop" while it plays,
 * and a "Next" control.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    // Receives the model of the row whose control was tapped
    public interface OnCardClickListener {
        void onClick(HomeViewModel model);
    }

    /**
     * Held by reference, not copied: changes the caller makes to this list show only after a
     * notify call on the adapter.
     */
    private final ArrayList<HomeViewModel> modelList;
    private OnCardClickListener cardPlayPauseClickListner;
    private OnCardClickListener cardNextClickListener;

    public HomeAdapter(ArrayList<HomeViewModel> modelList) {
        this.modelList = modelList;
    }

    public void setCardPlayPauseClickListner(OnCardClickListener listener) {
        cardPlayPauseClickListner = listener;
    }

    public void setCardNextClickListener(OnCardClickListener listener) {
        cardNextClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeViewModel model = modelList.get(position);
        holder.ringtoneName.setText(model.getRingtoneName());
        holder.audioLength.setText(model.getAudioLength());
        // The text comes only from the flag on each bind, so a recycled holder never keeps a stale
        // "Stop".
        holder.playPause.setText(model.getisPlaying() ? R.string.stop : R.string.play);
        holder.playPause.setOnClickListener(v -> {
            // The listener leaves the tapped row's flag to this caller
            model.setisPlaying(!model.getisPlaying());
            cardPlayPauseClickListner.onClick(model);
        });
        // Each bind sets fresh listeners that capture this position's model, so a recycled holder
        // always reports the row it now shows.
        holder.next.setOnClickListener(v -> cardNextClickListener.onClick(model));
    }

    @Override
    public int getItemCount() {
        // Row count is the live list size, read each time it is asked.
        return modelList.size();
    }

    /**
     * Looks the four views up once per inflated row, so binding does no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView ringtoneName;
        final TextView audioLength;
        final Button playPause;
        final Button next;

        ViewHolder(View itemView) {
            super(itemView);
            ringtoneName = itemView.findViewById(R.id.idRingtoneName);
            audioLength = itemView.findViewById(R.id.idAudioLength);
            playPause = itemView.findViewById(R.id.idPlayPause);
            next = itemView.findViewById(R.id.idNext);
        }
    }
}
