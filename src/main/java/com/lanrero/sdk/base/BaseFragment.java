package com.lanrero.sdk.base;

import android.support.v4.app.Fragment;

/**
 * Base of the SDK's fragments (the home screen and its tab pages).
 */
public class BaseFragment extends Fragment {
}
