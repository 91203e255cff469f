/*
 * Lists the videos stored in the saved download list and lets the user remove them. The adapter is
 * built after the activity is created. An observer shows or hides the empty view on each full data
 * change. A delete click removes the download through DownloadUtil, then removes the row by
 * position and redraws.
 */
package com.nordalix.android.dlgico.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.activity.MasterAppCompactActivity;
import com.nordalix.android.dlgico.adapter.MyDownloadAdapter;
import com.nordalix.android.dlgico.model.Video;
import com.nordalix.android.dlgico.utility.DownloadUtil;
import com.nordalix.android.dlgico.utility.SharedPrefUtils;

public class MyDownloadFragment extends MasterFragment implements MyDownloadAdapter.OnDeleteListener {
    public static final String TAG = MyDownloadFragment.class.getSimpleName();

    @BindView(R.id.rv_mywishlist)
    RecyclerView rvMyWishlist;
    @BindView(R.id.empty_view)
    View emptyView;

    private MyDownloadAdapter adapter;

    @Override
    public String getTitle() {
        return "DOWNLOADS";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent passed, layout parameters on the root of the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_my_wishlist, null, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadData();
    }

    private void loadData() {
        adapter = new MyDownloadAdapter(getActivity(), SharedPrefUtils.getDownloadList(getContext()));
        adapter.setOnDeleteClickListener(this);
        // Only onChanged is handled, which notifyDataSetChanged triggers; finer-grained
        // notifications would leave the empty view as it was.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                if (adapter.getItemCount() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            }
        });
        rvMyWishlist.setAdapter(adapter);

        // Registering an observer does not call it, so the first state is set here; a non-empty
        // list leaves emptyView as the layout defines it.
        if (adapter.getItemCount() == 0)
            emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeleteClicked(int position, Video video) {
        DownloadUtil.removeDownload(((MasterAppCompactActivity) getActivity()), video, false);
        // The position comes from the click, so it must still index the list that getList returns.
        adapter.getList().remove(position);
        adapter.notifyDataSetChanged();
    }
}
