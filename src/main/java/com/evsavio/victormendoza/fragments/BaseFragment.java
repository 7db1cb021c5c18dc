package com.evsavio.victormendoza.fragments;

import androidx.fragment.app.Fragment;

/**
 * Common parent for the app's fragments; it adds nothing over Fragment.
 */
public class BaseFragment extends Fragment {

    public BaseFragment() {
        // Required empty public constructor
    }
}
