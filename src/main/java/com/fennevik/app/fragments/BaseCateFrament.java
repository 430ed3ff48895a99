/*
 * Base fragment that stores the attached Context in mContext during onAttach and makes subclasses
 * implement doChange.
 */
package com.fennevik.app.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class BaseCateFrament extends Fragment {
    Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
    abstract void doChange();
}
