/*
 * Shows installments in a RecyclerView as striped rows of amount and due date. A row shows a note
 * marker when the installment has notes and a no-note label otherwise. Tapping a row opens
 * InstallmentsNote_ with the Installment under the "Installment" extra key. addInstallment,
 * addInstallments and resetList change the list given to the constructor in place and then redraw
 * every row.
 */
package com.velriren.mansour.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.activities.InstallmentsNote_;
import com.velriren.mansour.model.Installment;

import java.util.List;

public class InstallmentsRVAdapter extends RecyclerView.Adapter<InstallmentsRVAdapter.View_Holder> {

    /*Initializations*/
    String TAG = this.getClass().getSimpleName();
    Context con;
    MansourParameters p;

    /**
     * The caller's own list, kept by reference, so changes made here are visible to the caller and
     * the reverse.
     */
    private List<Installment> installmentList;

    public InstallmentsRVAdapter(Context contx, List<Installment> l) {
        con = contx;
        p = new MansourParameters(con);
        installmentList = l;
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.item_list_installments, parent, false);
        return new View_Holder(v);
    }

    @Override
    public void onBindViewHolder(final View_Holder holder, int position) {

        final Installment installment = installmentList.get(position);

        holder.txtAmount.setText(installment.getAmount());
        holder.txtDate.setText(installment.getDue_date());

        // A null or empty notes string counts as no note; exactly one of rlNote and txtNoNote ends
        // up visible either way.
        if (installment.getNotes() != null && !installment.getNotes().isEmpty()) {
            holder.rlNote.setVisibility(View.VISIBLE);
            holder.txtNoNote.setVisibility(View.GONE);
        } else {
            holder.rlNote.setVisibility(View.GONE);
            holder.txtNoNote.setVisibility(View.VISIBLE);
        }

        // Stripes go by adapter position: 0, 2, 4 get gray_light and 1, 3, 5 white, so the first
        // row is gray. Because view types are per position, a row keeps its color.
        if (position % 2 != 0) {
            holder.linItem.setBackgroundColor(con.getResources().getColor(android.R.color.white));
        } else {
            holder.linItem.setBackgroundColor(con.getResources().getColor(R.color.gray_light));
        }

        holder.linItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra key is "Installment" with a capital I, and whatever reads it must use
                // the same key; putExtra only compiles because Installment is Serializable or
                // Parcelable.
                con.startActivity(new Intent(con, InstallmentsNote_.class).putExtra("Installment", installment));
            }
        });
    }

    public void addInstallment(Installment installment) {
        installmentList.add(installment);
        notifyDataSetChanged();
    }

    public void addInstallments(List<Installment> l) {
        installmentList.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object, so the reference held by the caller keeps matching
     * the rows shown.
     */
    public void resetList(List<Installment> l) {
        Log.d(TAG, "resetList");
        installmentList.clear();
        installmentList.addAll(l);
        Log.d(TAG, "resetList size : " + getItemCount());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return installmentList.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions and shift when earlier items are added or removed.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions.
        return position;
    }

    /**
     * Caches the row's amount, date, note marker, no-note label and the clickable background
     * container.
     */
    public class View_Holder extends RecyclerView.ViewHolder {
        TextView txtAmount, txtDate, txtNoNote;
        RelativeLayout rlNote;
        LinearLayout linItem;

        View_Holder(View v) {
            super(v);
            txtAmount = v.findViewById(R.id.txtAmount);
            txtDate = v.findViewById(R.id.txtDate);
            txtNoNote = v.findViewById(R.id.txtNoNote);
            rlNote = v.findViewById(R.id.rlNote);
            linItem = v.findViewById(R.id.linItem);
        }
    }
}
