/*
 * Builds the About page from its layout and fills the version line with "Version " followed by the
 * build's version name.
 */
package com.branetia.design.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branetia.design.BuildConfig;
import com.branetia.design.R;

/**
 * The drawer's About page: the app's name and version.
 */
public class AboutFragment extends Fragment {

    public static AboutFragment getInstance() {
        return new AboutFragment();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) view.findViewById(R.id.tv_version)).setText("Version " + BuildConfig.VERSION_NAME);
        return view;
    }
}
