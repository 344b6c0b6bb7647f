/*
 * Builds a list of installed apps that lack the system flag, leaving out this app, and shows each
 * with its label and a checkbox in a RecyclerView. A parallel boolean array records each row's
 * checkbox so that recycled rows show the right state. Clicking a checkbox updates that array and
 * reports to the fragment through OnCheckboxClick. When the box turns on, the fragment asks the
 * system to end that app's background processes.
 */
package com.valdafen.batterysaver.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdafen.batterysaver.R;
import com.valdafen.batterysaver.interfaces.OnCheckboxClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed non-system apps but this one; checking an app ends its background
 * processes.
 */
public class TaskKillerFragment extends Fragment implements OnCheckboxClick {
    @BindView(R.id.rvTaskList)
    RecyclerView rvTaskList;

    /**
     * Filled in onViewCreated and read by the adapter by position; checked[i] belongs to
     * packages.get(i).
     */
    List<ApplicationInfo> packages = new ArrayList<>();
    boolean[] checked;

    public static TaskKillerFragment newInstance() {
        return new TaskKillerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_killer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills rvTaskList from the layout; it must run before the list is set up below.
        ButterKnife.bind(this, view);
        for (ApplicationInfo packageInfo : getActivity().getPackageManager().getInstalledApplications(0)) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1
                    && !packageInfo.packageName.equals(getActivity().getPackageName())) {
                packages.add(packageInfo);
            }
        }
        // Sized once the list is final and all false, so every row starts unchecked. Its length
        // must match packages for the index lookups.
        checked = new boolean[packages.size()];
        rvTaskList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTaskList.setAdapter(new TaskAdapter(this));
    }

    @Override
    public void onCheckboxClick(int pos, boolean isChecked) {
        // Unchecking only records the new state; nothing else happens.
        if (isChecked) {
            ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(packages.get(pos).packageName);
        }
    }

    /**
     * One row an app, its name and a checkbox that reports to the fragment.
     */
    private class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {
        private final OnCheckboxClick onCheckboxClick;

        TaskAdapter(OnCheckboxClick onCheckboxClick) {
            this.onCheckboxClick = onCheckboxClick;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_task, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            PackageManager packageManager = holder.itemView.getContext().getPackageManager();
            holder.tvAppName.setText(packageManager.getApplicationLabel(packages.get(position)));
            // A recycled row keeps its old checkbox state, so the state is set from checked[] on
            // every bind.
            holder.cbTask.setChecked(checked[position]);
            holder.cbTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than captured from position, so the listener
                    // reports the row the holder shows now.
                    int pos = holder.getAdapterPosition();
                    checked[pos] = holder.cbTask.isChecked();
                    // checked[pos] already holds the new state, so the fragment receives true for
                    // a box just ticked.
                    onCheckboxClick.onCheckboxClick(pos, checked[pos]);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows packages, which matches checked in length.
            return packages.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox cbTask;
            TextView tvAppName;

            public ViewHolder(View itemView) {
                super(itemView);
                cbTask = itemView.findViewById(R.id.cbTask);
                tvAppName = itemView.findViewById(R.id.tvAppName);
            }
        }
    }
}
