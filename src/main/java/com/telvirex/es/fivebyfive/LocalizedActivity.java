/*
 * Base activity that gives subclasses a short snackbar with a chosen background color and white
 * text.
 */
package com.telvirex.es.fivebyfive;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

public abstract class LocalizedActivity extends AppCompatActivity {

    protected void showSnackbar(String text, int color) {

     final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), text,Snackbar.LENGTH_SHORT);
        final View snackbarView = snackbar.getView();
        final TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);

        // color is a color resource id, resolved through the activity's resources, not a raw color
        // value.
        snackbarView.setBackgroundColor(getResources().getColor(color));
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

}
