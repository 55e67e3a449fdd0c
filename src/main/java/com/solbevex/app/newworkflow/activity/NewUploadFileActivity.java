/*
 * Only shows the activity_new_upload_file layout when created; it holds no state and handles no
 * input.
 */
package com.solbevex.app.newworkflow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solbevex.app.R;

public class NewUploadFileActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_upload_file);
    }



}
