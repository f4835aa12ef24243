/*
 * Shows a list of route checkpoints as rows with a location, an arrival time, a halt duration and
 * a status icon. setData replaces the list and the estimated flag together and redraws every row.
 * Each inner PointViewHolder then reads both values straight from the adapter when it is bound.
 */
package ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.marutigpsindia.marutigpstrack.R;

import app.binding.LayCheckPointBinding;

import java.util.ArrayList;

import welratec.trakzee.models.TorleVoData;

public final class CheckPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<TorleVoData> points = new ArrayList<>();
    private boolean estimated;

    @Override
    public int getItemCount() {
        return this.points.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy; z decides which arrival time every row
     * shows.
     */
    public final void setData(boolean z, ArrayList<TorleVoData> arrayList) {
        this.estimated = z;
        this.points = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToParent is false because RecyclerView adds the row view itself.
        LayCheckPointBinding binding = LayCheckPointBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new PointViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((PointViewHolder) holder).bind();
    }

    /**
     * Inner rather than static so bind can read points and estimated from the enclosing adapter.
     */
    public final class PointViewHolder extends RecyclerView.ViewHolder {
        private final LayCheckPointBinding binding;

        public PointViewHolder(LayCheckPointBinding layCheckPointBinding) {
            super(layCheckPointBinding.getRoot());
            this.binding = layCheckPointBinding;
        }

        public final void bind() {
            // Finds the item by the holder's current adapter position rather than by the index
            // passed to onBindViewHolder.
            Object obj = CheckPointAdapter.this.points.get(getBindingAdapterPosition());
            TorleVoData torleVoData = (TorleVoData) obj;
            this.binding.tvLocation.setText(torleVoData.getPointLocation());
            TextView textView = this.binding.tvEta;
            // When estimated is true the ETA label is followed by the estimated arrival, otherwise
            // by the actual arrival; the halt line always uses the estimated duration.
            textView.setText(this.itemView.getContext().getString(R.string.eta) + (CheckPointAdapter.this.estimated ? torleVoData.getPointEstimatedArrivalDateTime() : torleVoData.getPointActualArrivalDateTime()));
            TextView textView2 = this.binding.tvHalt;
            textView2.setText(this.itemView.getContext().getString(R.string.halt) + torleVoData.getPointEstimatedHaltDuration());
            // Status 1 gets the visited icon, and 2 or 3 get the upcoming icon; any other id
            // leaves the image as it was.
            int pointStatusId = torleVoData.getPointStatusId();
            if (pointStatusId == 1) {
                this.binding.ivStatus.setImageResource(R.drawable.ic_tooltip_job_visited);
            } else if (pointStatusId == 2 || pointStatusId == 3) {
                this.binding.ivStatus.setImageResource(R.drawable.ic_tooltip_job_upcoming);
            }
        }
    }
}
