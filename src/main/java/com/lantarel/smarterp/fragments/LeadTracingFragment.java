package com.lantarel.smarterp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Placeholder of the CRM home's content so that LeadActivityHome (opened by the home screen's LeadManagement module)
 * compiles on this branch. Issue 10 makes LeadActivityHome host Todo_fragment instead; this class is then unused.
 */
public class LeadTracingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
