/*
 * Shows the app's main sections one at a time in a single fragment container and switches between
 * them from a drawer. A drawer click highlights its entry through changeMenuColor and opens its
 * fragment through openDrawerFragent, which empties the back stack so that sections never pile up.
 * startNewFragment instead pushes a screen over the current one. The toolbar title follows
 * whichever MasterFragment is on top: it is set when a fragment is opened, and set again by the
 * back-stack listener when back reveals an earlier one. The filter icon opens FilterActivity, and
 * its result reopens the dashboard for the chosen semester.
 */
package com.nordalix.android.dlgico.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.dialog.ExitDialog;
import com.nordalix.android.dlgico.fragment.ContactUsFragment;
import com.nordalix.android.dlgico.fragment.DashboardFragment;
import com.nordalix.android.dlgico.fragment.HomeDashboardFragment;
import com.nordalix.android.dlgico.fragment.MasterFragment;
import com.nordalix.android.dlgico.fragment.MyDownloadFragment;
import com.nordalix.android.dlgico.fragment.MyWishlistFragment;
import com.nordalix.android.dlgico.fragment.ProfileFragment;
import com.nordalix.android.dlgico.fragment.SettingFragment;
import com.nordalix.android.dlgico.model.User;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.view.CircleTransform;

/**
 * Main screen: a drawer whose menu opens each section in the container, the section's title in the
 * toolbar, and the semester filter for the course list.
 */
public class HomeActivity extends MasterAppCompactActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks to pick out the filter screen's result.
     */
    private static final int REQUEST_FILTER = 101;

    private DrawerLayout drawerLayout;
    private TextView txtAppBarTitle;
    /**
     * Drawer entries in on-screen order. Index 0 is home, which onCreate highlights on first
     * launch.
     */
    private View[] menuViews;
    private ExitDialog exitDialog;
    /**
     * Kept apart from the array because onActivityResult must highlight this entry directly.
     */
    public View view_dashboard;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        drawerLayout = findViewById(R.id.drawer_layout);
        txtAppBarTitle = findViewById(R.id.txt_AppBarTitle);
        view_dashboard = findViewById(R.id.view_dashboard);
        // Only these entries, plus the two toolbar icons below, get this activity as click
        // listener, so onClick can treat any other id as a drawer entry.
        menuViews = new View[]{findViewById(R.id.view_home), view_dashboard, findViewById(R.id.view_wishlist),
                findViewById(R.id.view_download), findViewById(R.id.view_profile), findViewById(R.id.view_setting),
                findViewById(R.id.view_contact_us)};
        for (View menu : menuViews) {
            menu.setOnClickListener(this);
        }
        findViewById(R.id.img_Menu).setOnClickListener(this);
        findViewById(R.id.img_Filter).setOnClickListener(this);

        // After a pop, findFragmentById returns the fragment now on top of the container.
        // Restoring its title here keeps the toolbar in step with back presses. A fragment that is
        // not a MasterFragment leaves the old title in place.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment current = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                if (current instanceof MasterFragment) {
                    txtAppBarTitle.setText(((MasterFragment) current).getTitle());
                }
            }
        });

        setDrawerData();

        User user = AppConstants.getUserData(this);
        if (user != null) {
            // s_key and f_key are the topic keys the server gives with the user.
            AppConstants.subscribeToSemester(this, user.semesterKey);
            AppConstants.subscribeToField(this, user.fieldKey);
        }

        // Only on first creation. After recreation the fragment manager restores the shown
        // fragment, and replacing it here would throw that state away.
        if (savedInstanceState == null) {
            changeMenuColor(menuViews[0]);
            openDrawerFragent(HomeDashboardFragment.newInstance());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two toolbar icons return early so they never change the drawer highlight.
        if (id == R.id.img_Menu) {
            drawerLayout.openDrawer(Gravity.START);
            return;
        } else if (id == R.id.img_Filter) {
            // The chosen semester comes back through onActivityResult under REQUEST_FILTER.
            startActivityForResult(FilterActivity.getStartIntent(this, ""), REQUEST_FILTER);
            return;
        }

        // The highlight changes before the fragment is swapped. An unknown id still gets
        // highlighted but opens nothing.
        changeMenuColor(v);
        if (id == R.id.view_home) {
            openDrawerFragent(HomeDashboardFragment.newInstance());
        } else if (id == R.id.view_dashboard) {
            openDrawerFragent(new DashboardFragment());
        } else if (id == R.id.view_wishlist) {
            openDrawerFragent(new MyWishlistFragment());
        } else if (id == R.id.view_download) {
            openDrawerFragent(new MyDownloadFragment());
        } else if (id == R.id.view_profile) {
            openDrawerFragent(new ProfileFragment());
        } else if (id == R.id.view_setting) {
            openDrawerFragent(new SettingFragment());
        } else if (id == R.id.view_contact_us) {
            openDrawerFragent(new ContactUsFragment());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter, or a result with no data, leaves the current section as it is.
        if (requestCode == REQUEST_FILTER && resultCode == RESULT_OK && data != null) {
            changeMenuColor(view_dashboard);
            // The semester_name extra set by FilterActivity is handed to the dashboard, which
            // replaces whatever section was shown.
            openDrawerFragent(DashboardFragment.newInstance(data.getStringExtra("semester_name")));
        }
    }

    /**
     * Highlights the given drawer entry and clears the others.
     */
    public void changeMenuColor(View selected) {
        for (View menu : menuViews) {
            // Entries are compared by reference, so a view that is not in menuViews clears every
            // highlight.
            menu.setBackgroundColor(ContextCompat.getColor(this, menu == selected ? R.color.colorMenuSelected : android.R.color.transparent));
        }
    }

    /**
     * Shows a drawer section as the only fragment: the back stack is emptied first.
     */
    public void openDrawerFragent(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and it runs right away.
        // Screens pushed by startNewFragment are therefore gone before the replace below lands on
        // the base section.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // commit runs later, so the title is taken from the new fragment now rather than waiting
        // for the transaction.
        manager.beginTransaction().replace(R.id.frame_container, fragment).commit();
        if (fragment instanceof MasterFragment) {
            txtAppBarTitle.setText(((MasterFragment) fragment).getTitle());
        }
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Opens a fragment on top of the current one; back returns to it. The current one is only
     * hidden, so it comes back as it was instead of loading its list again.
     */
    public void startNewFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // Runs any queued commit first, for example a replace from openDrawerFragent. Without it,
        // findFragmentById could return the older fragment and hide the wrong one.
        manager.executePendingTransactions();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = manager.findFragmentById(R.id.frame_container);
        if (current != null) {
            // The current fragment is hidden, not removed, so its view and state are still there
            // when back shows it again.
            transaction.hide(current);
        }
        // The back-stack entry lets back reverse this transaction: the new fragment is removed,
        // the hidden one is shown, and the listener in onCreate resets the title.
        transaction.add(R.id.frame_container, fragment).addToBackStack(null).commit();
        if (fragment instanceof MasterFragment) {
            txtAppBarTitle.setText(((MasterFragment) fragment).getTitle());
        }
    }

    /**
     * Starts this screen again, so a new language shows everywhere.
     */
    public void restartActivity() {
        // Reuses the intent that first started this screen, so the new instance opens with the
        // same extras.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Fills the drawer header from the stored user.
     */
    public void setDrawerData() {
        // With no stored user the header keeps whatever the layout shows.
        User user = AppConstants.getUserData(this);
        if (user == null) {
            return;
        }
        ((TextView) findViewById(R.id.txt_Name)).setText(user.name);
        ((TextView) findViewById(R.id.txt_Mobile)).setText(user.mobileno);
        // An empty or null picture URL skips Glide, leaving the image view as laid out.
        if (!TextUtils.isEmpty(user.profile_pic)) {
            Glide.with(this).load(user.profile_pic).bitmapTransform(new CircleTransform(this))
                    .into((ImageView) findViewById(R.id.img_Profile));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then pops a pushed screen, and only on the base
        // section asks before leaving.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            // Kept in a field so the listener can dismiss it. A new dialog is built on each back
            // press at the base section.
            exitDialog = new ExitDialog(this, new ExitDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    exitDialog.dismiss();
                    // Index 1 closes the app; any other index only dismisses the dialog.
                    if (index == 1) {
                        finish();
                    }
                }
            });
            exitDialog.show();
        }
    }
}
