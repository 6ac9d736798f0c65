/*
 * Binds a list of Folder objects to RecyclerView rows, showing each folder's name and video count
 * and tinting the rows that are selected. Selection state lives in a SparseBooleanArray keyed by
 * adapter position. toggleSelection, clearSelections and the getters read and write it, and each
 * change calls a notify method so onBindViewHolder redraws the row background. Some rows also
 * embed a freshly built banner AdView in a container inside the same item view, so list indexes
 * and adapter positions stay one to one. removeItem changes the list passed to the constructor,
 * which the adapter holds by reference.
 */
package com.zenbezo.xnxhubkersoft.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenbezo.xnxhubkersoft.R;
import com.zenbezo.xnxhubkersoft.models.Folder;

import java.util.ArrayList;
import java.util.List;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderViewHolder> {
    /**
     * The same list object the caller passed in, not a copy, so removeItem changes it for the
     * caller too.
     */
    private List<Folder> folders;
    /**
     * Selected adapter positions. An entry exists only while its row is selected, so size() is the
     * selection count.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private Context context;

    public FoldersAdapter(Context context, List<Folder> folders) {
        this.context = context;
        this.folders = folders;
    }

    
        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            int layoutResource = R.layout.folder_item;

            return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    layoutResource, parent, false));


        }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {

        // The first row and every third row carry a banner ad above the item
        if ((position > 0 && position % 3 == 0) || position == 0) {
            // Both containers are set explicitly because a recycled holder may come from a row of
            // the other kind, whose ad container was set to GONE.
            holder.ll_item_layout.setVisibility(View.VISIBLE);
            holder.ll_ad_container.setVisibility(View.VISIBLE);


            // A new AdView and ad request are built on every bind of an ad row, including rebinds
            // caused by notifyItemChanged or notifyDataSetChanged.
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            // Clearing first keeps a recycled holder from stacking a second banner under the one
            // it already holds.
            if (holder.ll_ad_container != null) {
                holder.ll_ad_container.removeAllViews();
            }
            holder.ll_ad_container.addView(adView);

            // The banner sits inside the item view rather than in a row of its own, so position 3
            // still shows folders.get(3).
            Folder folder = folders.get( getRealPosition( position ));
            holder.txtFolderName.setText(folder.getName());
            holder.txtTotalVideos.setText(folder.getTotalVideos() + "  "+context.getString(R.string.total));
            // A position with no entry reads as false and gets the white background.
            if (selectedItems.get( getRealPosition( position ), false)) {
                holder.ll_item_layout.setBackgroundResource(R.drawable.selected_item);
            } else {
                holder.ll_item_layout.setBackgroundResource(R.color.colorWhite);
            }

        } else {
            // GONE rather than INVISIBLE, so a recycled ad holder leaves no empty space in a plain
            // row.
            holder.ll_ad_container.setVisibility(View.GONE);
            holder.ll_item_layout.setVisibility(View.VISIBLE);
            Folder folder = folders.get( getRealPosition( position ));
            holder.txtFolderName.setText( folder.getName() );
            holder.txtTotalVideos.setText( folder.getTotalVideos() + "  "+context.getString(R.string.total) );
            if (selectedItems.get( getRealPosition( position ), false)) {
                holder.ll_item_layout.setBackgroundResource( R.drawable.selected_item );
            } else {
                holder.ll_item_layout.setBackgroundResource( R.color.colorWhite );
            }
        }


    }

    @Override
    public int getItemCount() {
        return folders.size();
    }


    static class FolderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_ad_container, ll_item_layout;

        TextView txtFolderName, txtTotalVideos;
        private final LinearLayout folder_item;
        FolderViewHolder(View itemView) {

            super(itemView);

            ll_ad_container = itemView.findViewById(R.id.ll_ad_container);

            ll_item_layout = itemView.findViewById(R.id.folder_item_layout);
            txtFolderName = itemView.findViewById(R.id.tv_folder_name);
            txtTotalVideos = itemView.findViewById(R.id.tv_total_videos);
            folder_item = itemView.findViewById(R.id.folder_item);
        }
    }

    public void removeItem(int position) {
        // The list is shrunk before notifyItemRemoved so the item count already matches what
        // RecyclerView is told.
        folders.remove( getRealPosition( position ) );
        notifyItemRemoved( getRealPosition( position ) );
    }

    public void toggleSelection(int position) {
        // Deleting the key instead of storing false keeps getSelectedItemCount equal to the number
        // of selected rows. notifyItemChanged then rebinds only this row to update its background.
        if (selectedItems.get( getRealPosition( position ), false)) {
            selectedItems.delete( getRealPosition( position ) );
        } else {
            selectedItems.put( getRealPosition( position ), true);
        }
        notifyItemChanged( getRealPosition( position ) );
    }

    private int getRealPosition(int position) {
        // Identity mapping: ads add no rows, so an adapter position is also the list index.
        return position;
    }

    public void clearSelections() {
        selectedItems.clear();
        // Rebinds every row, since any of them may have shown the selected background.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys sorted, so the list comes out in ascending order;
        // selecting 5 and then 2 yields [2, 5].
        List<Integer> items = new ArrayList<>( selectedItems.size() );
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add( selectedItems.keyAt( i ) );
        }
        return items;
    }

}
