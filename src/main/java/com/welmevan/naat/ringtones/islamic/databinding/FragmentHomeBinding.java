/*
 * Inflates the home layout and keeps its root view, in the shape of a generated view binding but
 * with no field for any child view.
 */
package com.welmevan.naat.ringtones.islamic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmevan.naat.ringtones.islamic.R;

/**
 * View binding of res/layout/fragment_home.xml, written by hand since the build has no view
 * binding generator.
 */
public final class FragmentHomeBinding {

    private final View rootView;

    private FragmentHomeBinding(View rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and then added by hand, so parent only supplies layout
        // params; a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentHomeBinding(root);
    }
}
