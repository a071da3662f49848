/*
 * Empty support Fragment subclass that adds no members of its own.
 */
package com.evnevel.activity.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
