/*
 * Shows a confirmation dialog whose title text comes from the arguments bundle built by
 * getinstance. Tapping the confirm view runs the registered SureListenner callback and then
 * dismisses the dialog. Touches outside the window don't cancel it, and clicks on any view other
 * than the confirm view are ignored.
 */
package com.solbevex.app.fragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solbevex.app.R;

@SuppressLint("NewApi")
public class DismissPerssitionDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Bundle key for the title: getinstance writes it and onViewCreated reads it back.
     */
    private static String TITLE ="title";
    private TextView  mTvsure;
    private TextView mtvTitle;
    private TextView mtvDismiss;

    private SureListenner sureListenner ;


    /**
     * Passes the title through the arguments bundle rather than a constructor, so it is restored
     * if the system recreates the fragment.
     */
    public static DismissPerssitionDialogFragment getinstance(String title){

        DismissPerssitionDialogFragment surAndOutDialogFragment = new  DismissPerssitionDialogFragment();
        Bundle b = new Bundle();
        b.putString(TITLE, title);
        surAndOutDialogFragment.setArguments(b);
        return surAndOutDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Clears the default window background so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        return inflater.inflate(R.layout.dialog_sure_cancel, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
         Bundle data =  getArguments();
        // Needs the arguments set by getinstance; a fragment built any other way has null data
        // here.
        String title =data.getString(TITLE);

        mTvsure = (TextView) view.findViewById(R.id.tv_sure);
        mtvTitle = (TextView) view.findViewById(R.id.tv_title);

       mtvTitle.setText(title);
        if (mTvsure != null) {
            mTvsure.setOnClickListener(this);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // setSureListenner must be called before the user can tap confirm; the dialog
                // closes only after the callback returns.
                sureListenner.doSure();
                dismiss();
                break;
            default:
                break;
        }

    }

    public void setSureListenner(SureListenner sureListenner) {
        this.sureListenner = sureListenner;
    }



    public interface SureListenner{
        void doSure();
    }
}
