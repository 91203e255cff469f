/*
 * Settings screen that shows the current language choice, opens informational pages in a web view,
 * and switches the app language. initControls checks one of the two language boxes from
 * AppConstants.IS_ENGLISH. One click handler serves eight rows: five open WebViewActivity with a
 * title and an EndPoints URL, one shows or hides the language panel, and two save a language and
 * ask the host activity to restart.
 */
package com.nordalix.android.dlgico.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.activity.HomeActivity;
import com.nordalix.android.dlgico.activity.WebViewActivity;
import com.nordalix.android.dlgico.utility.AppConstants;

public class SettingFragment extends MasterFragment {


    public static final String TAG = SettingFragment.class.getSimpleName();

    @BindView(R.id.chkEnglish)
    CheckBox chkEnglish;
    @BindView(R.id.chkGujarati)
    CheckBox chkGujarati;
    @BindView(R.id.llAboutUs)
    LinearLayout llAboutUs;
    @BindView(R.id.llLegal)
    LinearLayout llLegal;
    @BindView(R.id.llFaq)
    LinearLayout llFaq;
    @BindView(R.id.llHowToUse)
    LinearLayout llHowToUse;
    @BindView(R.id.llSubscription)
    LinearLayout llSubscription;
    @BindView(R.id.llLanguage)
    LinearLayout llLanguage;
    @BindView(R.id.llLanguageView)
    LinearLayout llLanguageView;
    @BindView(R.id.llEnglish)
    LinearLayout llEnglish;
    @BindView(R.id.llGujarati)
    LinearLayout llGujarati;

    /**
     * The cast assumes the host is HomeActivity; any other host throws ClassCastException on a
     * language click.
     */
    private HomeActivity mainActivity() {
        return (HomeActivity) getActivity();
    }

    /**
     * Assigned in initControls; the web view rows pass it to WebViewActivity.start.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, layout_* attributes on the root are ignored.
        View view = inflater.inflate(R.layout.fragment_setting, null, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initControls();
    }


    /**
     * Exactly one box is checked, and the true value of IS_ENGLISH selects English.
     */
    private void initControls()
    {
        context = getContext();
        if (AppConstants.IS_ENGLISH) {
            chkEnglish.setChecked(true);
            chkGujarati.setChecked(false);
        } else {
            chkEnglish.setChecked(false);
            chkGujarati.setChecked(true);
        }
    }

    private void setListener() {

    }



    /**
     * ButterKnife routes all eight row ids to this method, which branches on the clicked view's
     * id.
     */
    @OnClick({R.id.llAboutUs, R.id.llFaq, R.id.llSubscription, R.id.llLegal, R.id.llLanguage, R.id.llHowToUse, R.id.llEnglish, R.id.llGujarati})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llAboutUs:
                WebViewActivity.start(context, getString(R.string.about_us),EndPoints.ABOUT);
                break;
            case R.id.llFaq:
                WebViewActivity.start(context, getString(R.string.faq_s),EndPoints.FAQ);
                break;
            case R.id.llHowToUse:
                WebViewActivity.start(context, getString(R.string.how_to_use),EndPoints.HOW_TO_USE);
                break;
            case R.id.llLegal:
                WebViewActivity.start(context, getString(R.string.legal),EndPoints.LEGAL);
                break;
            case R.id.llSubscription:
                WebViewActivity.start(context, getString(R.string.subscription_process),EndPoints.SUBSCRIPTION);
                break;
            case R.id.llLanguage:
                // Each tap on the language row flips the language panel between VISIBLE and GONE.
                if (llLanguageView.getVisibility() == View.VISIBLE) {
                    llLanguageView.setVisibility(View.GONE);

                } else {
                    llLanguageView.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.llEnglish:
                chkEnglish.setChecked(true);
                chkGujarati.setChecked(false);

                // true stores English, matching the true branch of IS_ENGLISH in initControls; the
                // host is then asked to restart.
                AppConstants.saveLanguage(getContext(), true);
                mainActivity().restartActivity();
                break;
            case R.id.llGujarati:
                chkEnglish.setChecked(false);
                chkGujarati.setChecked(true);

                // false stores Gujarati before the same restart request.
                AppConstants.saveLanguage(getContext(), false);
                mainActivity().restartActivity();
                break;
        }
    }

    @Override
    public String getTitle() {
        // Literal title, not read from string resources.
        return "SETTING";
    }
}
