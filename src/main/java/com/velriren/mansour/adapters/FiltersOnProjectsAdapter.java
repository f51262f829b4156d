/*
 * Lists location tags as radio rows for the AllProjects filter dialog and applies the chosen tag
 * to the project list. Row 0 stands for no filter: choosing it clears selectedLocationTag, and it
 * is shown checked while nothing is selected. Checking any row rebuilds the activity's
 * ProjectsRVAdapter from projectList, either filtered by tag id or whole. It sets that adapter on
 * rView, redraws these rows and cancels dialogFilter, so this adapter must be built with an
 * AllProjects context or the casts throw.
 */
package com.velriren.mansour.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.activities.AllProjects;
import com.velriren.mansour.model.LocationTag;
import com.velriren.mansour.model.Project;

import java.util.ArrayList;
import java.util.List;

public class FiltersOnProjectsAdapter extends BaseAdapter {

    /*Initializations*/
    String TAG = this.getClass().getSimpleName();

    private List<LocationTag> locationTags;
    Context con;
    MansourParameters p;

    /**
     * Null means no filter, which row 0 represents; the checked listener sets it and binding reads
     * it to decide which radio is checked.
     */
    public LocationTag selectedLocationTag;

    public FiltersOnProjectsAdapter(Context c, List<LocationTag> tags) {
        locationTags = tags;
        con = c;
        p = new MansourParameters(con);
    }

    @Override
    public int getCount() {
        return locationTags.size();
    }

    @Override
    public LocationTag getItem(int i) {
        return locationTags.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View v;
        LayoutInflater vi = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the passed-in view is not used, so each call
        // starts from a fresh radio button with no listener.
        v = vi.inflate(R.layout.item_list_filter_on_project, viewGroup, false);

        TextView txtItem = v.findViewById(R.id.txtItem);
        RadioButton radioItem = v.findViewById(R.id.radioItem);
        RelativeLayout rlClick = v.findViewById(R.id.rlClick);

        final LocationTag locationTag = locationTags.get(i);

        // Language 0 shows the Arabic tag name and 1 the default name; any other value leaves the
        // layout's text.
        if (p.getInt("language") == 0) {
            txtItem.setText(locationTag.getName_ar());
        } else if (p.getInt("language") == 1) {
            txtItem.setText(locationTag.getName());
        }

        rlClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row checks its radio button, which fires the change
                // listener set below.
                radioItem.setChecked(true);
            }
        });

        // The checked state is set before the listener is attached, so binding a row never
        // triggers filtering. Example: with tags [All, A, B] and nothing selected, only row 0 is
        // checked; after B is chosen only row 2 is.
        if (selectedLocationTag != null && selectedLocationTag.getId().matches(locationTag.getId())) {
            radioItem.setChecked(true);
        } else if (selectedLocationTag == null && i == 0) {
            radioItem.setChecked(true);
        } else {
            radioItem.setChecked(false);
        }

        radioItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to checked acts; the listener ignores a change to unchecked.
                if (isChecked) {
                    if (i == 0) {
                        selectedLocationTag = null;
                    } else {
                        selectedLocationTag = locationTag;
                    }
                    if (((AllProjects) con).filtersOnProjectsAdapter.selectedLocationTag != null) {
                        List<Project> list = new ArrayList<>();
                        for (Project p : ((AllProjects) con).projectList) {
                            // Projects with no location tag are left out; matches needs the
                            // project's whole tag id to match the selected id.
                            if (p.getLocation_tag() != null && p.getLocation_tag().getId().matches(selectedLocationTag.getId()))
                                list.add(p);
                        }
                        ((AllProjects) con).projectsRVAdapter = new ProjectsRVAdapter(con, list);
                    } else {
                        ((AllProjects) con).projectsRVAdapter = new ProjectsRVAdapter(con, ((AllProjects) con).projectList);
                    }
                    ((AllProjects) con).rView.setAdapter(((AllProjects) con).projectsRVAdapter);
                    // Redraws every row from selectedLocationTag so the earlier choice shows
                    // unchecked before the dialog closes.
                    notifyDataSetChanged();
                    ((AllProjects) con).dialogFilter.cancel();
                }
            }
        });
        return v;
    }
}
