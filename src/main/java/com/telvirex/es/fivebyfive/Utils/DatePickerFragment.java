package com.telvirex.es.fivebyfive.Utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Date picker dialog that opens on the "year", "month" (0-based) and "day" of its arguments and
 * hands the picked date to the listener given through setCallBack.
 */
public class DatePickerFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener onDateSet;

    public void setCallBack(DatePickerDialog.OnDateSetListener listener) {
        onDateSet = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when no arguments were set; a missing key reads as 0.
        Bundle args = requireArguments();
        // The month goes straight through, so it must be 0-based like Calendar.MONTH.
        return new DatePickerDialog(requireActivity(), onDateSet,
                args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }
}
