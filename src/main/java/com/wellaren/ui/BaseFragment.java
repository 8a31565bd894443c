package com.wellaren.ui;

import android.app.Fragment;

/**
 * The base of the app's screen fragments.
 */
public abstract class BaseFragment extends Fragment {
}
