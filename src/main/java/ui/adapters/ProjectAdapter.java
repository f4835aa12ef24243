/*
 * Lists projects as radio rows and reports a tapped project through ProjectSelectionListener. The
 * checked row is the one whose id equals selectedProjectId. That field stays 0 until
 * refreshSelection copies it from AttachmentHolder.currentAppId() and redraws. A tap only calls
 * the listener, so the check mark follows the tap only after refreshSelection runs.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.LayProjectItemBinding;

import java.util.ArrayList;

import welratec.trakzee.models.ProjectsItem;

import welratec.trakzee.extra.AttachmentHolder;

public final class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ProjectViewHolder> {
    private final Context context;
    private final ProjectSelectionListener listener;
    private ArrayList<ProjectsItem> projects;
    private int selectedProjectId;

    public interface ProjectSelectionListener {
        void onProjectSelected(int projectId, String name);
    }

    public ProjectAdapter(Context context, ProjectSelectionListener projectSelectionListener) {
        this.context = context;
        this.listener = projectSelectionListener;
        this.projects = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.projects.size();
    }

    /**
     * Stores the given list itself, not a copy, and redraws all rows.
     */
    public final void setProjects(ArrayList<ProjectsItem> arrayList) {
        this.projects = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayProjectItemBinding binding = LayProjectItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new ProjectViewHolder(binding);
    }

    /**
     * Looks up the project at the position captured when the row was bound and passes its id and
     * name to the listener.
     */
    private static final void onProjectClick(ProjectAdapter projectAdapter, int i, View view) {
        projectAdapter.listener.onProjectSelected(projectAdapter.projects.get(i).getProjectId(), projectAdapter.projects.get(i).getName());
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder projectViewHolder, int i) {
        projectViewHolder.getBinding().rbProject.setText(this.projects.get(i).getName());
        // A row is checked only when its project id equals selectedProjectId, so with the default
        // 0 no row is checked unless some project has id 0.
        projectViewHolder.getBinding().rbProject.setChecked(this.selectedProjectId == this.projects.get(i).getProjectId());
        // The lambda captures the bound position i, and a new listener is set on every bind so a
        // recycled row never reports its previous project.
        projectViewHolder.getBinding().layItem.setOnClickListener(view -> onProjectClick(this, i, view));
    }

    public final void refreshSelection() {
        this.selectedProjectId = AttachmentHolder.currentAppId();
        notifyDataSetChanged();
    }

    public static final class ProjectViewHolder extends RecyclerView.ViewHolder {
        private final LayProjectItemBinding binding;

        public ProjectViewHolder(LayProjectItemBinding layProjectItemBinding) {
            super(layProjectItemBinding.getRoot());
            this.binding = layProjectItemBinding;
        }

        public final LayProjectItemBinding getBinding() {
            return this.binding;
        }
    }
}
