/*
 * Fetches the user's wishlist from the server once the activity is created and shows it through a
 * new MyWishlistAdapter. empty_view is shown only when a successful response holds no items. Every
 * failure path hides it instead and shows a toast, except that no request is sent at all when
 * offline. Both callbacks return early once the fragment is detached.
 */
package com.nordalix.android.dlgico.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.adapter.MyWishlistAdapter;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.application.DlgicoApplication;
import com.nordalix.android.dlgico.model.MyFavouriteModel;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.Utility;

public class MyWishlistFragment extends MasterFragment {
    public static final String TAG = MyWishlistFragment.class.getSimpleName();

    @BindView(R.id.rv_mywishlist)
    RecyclerView rvMyWishlist;
    @BindView(R.id.empty_view)
    View emptyView;

    @Override
    public String getTitle() {
        return "MY WISHLIST";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_wishlist, null, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadData();
    }

    /**
     * Loads through the application's shared Volley queue. When offline, no request is made.
     */
    private void loadData() {
        if (Utility.isInternetAvailable(getContext(), true)) {
            showProgressDialog();
            // EndPoints builds the whole URL from the user id; no extra params or headers are
            // added.
            String url = EndPoints.getFavouriteListUrl(AppConstants.getUserId(getContext()));

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    // Nothing is shown once the screen is gone.
                    if (getContext() == null) return;

                    try {
                        Log.d("Tag", "Dashboard response: " + response);
                        // Malformed JSON, or an empty body (no model), hides empty_view and shows
                        // a toast.
                        MyFavouriteModel model = new Gson().fromJson(response, MyFavouriteModel.class);
                        if (model.isSuccess()) {
                            // Each load creates a new adapter, which replaces whatever the list
                            // showed before.
                            MyWishlistAdapter adapter = new MyWishlistAdapter(getActivity(), model.getWishlist());
                            rvMyWishlist.setAdapter(adapter);

                            // A null wishlist and an empty one both count as empty.
                            if (model.getWishlist() == null || model.getWishlist().size() == 0)
                                emptyView.setVisibility(View.VISIBLE);
                            else emptyView.setVisibility(View.GONE);

                        } else {
                            emptyView.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JsonSyntaxException | NullPointerException e) {
                        e.printStackTrace();
                        emptyView.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    // If the fragment is detached, the error is dropped; otherwise empty_view
                    // keeps its visibility and only a toast appears.
                    if (getContext() == null) return;
                    Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            });

            DlgicoApplication.getInstance().addToRequestQueue(stringRequest);
        } else {
            // Offline, empty_view is hidden so that no empty-list state appears for a list that
            // was never loaded.
            emptyView.setVisibility(View.GONE);
        }
    }
}
