/*
 * Shows a non-interactive waiting dialog whose inflated view is kept and reused across shows.
 * Clicks are ignored.
 */
package com.evnevel.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnevel.R;
import com.ralverel.lib.view.TransparentDialog;

public class WaitDialog extends TransparentDialog
{
    private View mDialogView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (mDialogView == null)
        {
            mDialogView = inflater.inflate(R.layout.fragment_wait_dialog,container,false);

        }
        else if (mDialogView.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) mDialogView.getParent()).removeView(mDialogView);
        }
        // On reuse, the view has first been detached from any previous parent, since Android
        // rejects adding a view that already has one.
        return mDialogView;
    }
    @Override
    public void onClick(View v)
    {

    }
}
