/*
 * A compound control shows a number between minus and plus buttons and edits it as whole
 * repetitions or as a decimal weight. The mode is fixed at inflation by the first styled
 * attribute. A tap on either button steps the value through AdjustReps or AdjustWeight. A long
 * press on either button or on the number opens a dialog that takes a typed value. Changes made
 * through the control reach the value listener as text, and a dialog can also ask the apply-all
 * listener to spread the value.
 */
package com.telvirex.es.fivebyfive.Controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvirex.es.fivebyfive.R;

import java.util.Objects;

public class HorizontalNumberPicker extends LinearLayout
{
	/**
	 * Field initializers run after the LinearLayout constructor, so getContext() already returns
	 * the context the view was built with, and both dialogs are created on it.
	 */
	final Context hostContext = getContext();
	private boolean m_IsFloat = false;
	/**
	 * Weight step used by AdjustWeight; a step of zero or below is reset to 0.5 the next time the
	 * weight is adjusted.
	 */
	private float m_increment = (float) 0.5;
	private final TextView mTextView;
	private final Button dec, inc;
	private OnValueChangedListener listener = null;
	private OnApplyAllChangedListener apply_all_listener = null;
	private OnWeightClickListener mOnClickListener = null;

	public HorizontalNumberPicker(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		final LayoutInflater inflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.horizontal_number_picker, this);
		final TypedArray attributes =
			context.obtainStyledAttributes(attrs, R.styleable.HorizontalNumberPicker);
		final int count = attributes.getIndexCount();
		for (int i = 0; i < count; i++)
		{
			// Only the attribute at index 0 of the styleable is read, as the boolean that switches
			// the control into weight mode; any other attribute is ignored.
			if (attributes.getIndex(i) == 0)
			{
				m_IsFloat = attributes.getBoolean(i, false);
			}
		}
		mTextView =  findViewById(R.id.hnp_edit_text);
		inc =  findViewById(R.id.hnp_btn_plus);
		// This must come after the attribute loop, because IncDecReps chooses the reps or weight
		// handler from m_IsFloat at the moment it is called.
		inc.setOnClickListener(IncDecReps(R.id.hnp_btn_plus));
		dec =  findViewById(R.id.hnp_btn_minus);
		dec.setOnClickListener(IncDecReps(R.id.hnp_btn_minus));
		inc.setOnLongClickListener(view ->
		{
			if (m_IsFloat)
				GetWeightFromAlertDialog();
			else
				GetRepsFromAlertDialog();

			// Returning true consumes the long press, so the ordinary click does not also fire
			// when the finger is lifted.
			return true;
		});
		dec.setOnLongClickListener(view ->
		{
			if (m_IsFloat)
				GetWeightFromAlertDialog();
			else
				GetRepsFromAlertDialog();
			return true;
		});
		// In reps mode a tap on the number does nothing; in weight mode the current text is parsed
		// and passed to the weight-click listener, if one is set.
		mTextView.setOnClickListener(v ->
		{
			if (m_IsFloat)
			{
				if (mOnClickListener != null)
					mOnClickListener.OnWeightClicked(Float.parseFloat(mTextView.getText().toString()));
			}
		});
		mTextView.setOnLongClickListener(view ->
		{
			if (m_IsFloat)
				GetWeightFromAlertDialog();
			else
				GetRepsFromAlertDialog();

			return true;
		});
	}

	/**
	 * Steps the weight by m_increment, downward for any id other than the plus button. Empty or
	 * unparsable text counts as 0. With text 20.0 and a step of 2.5, plus writes 22.5; with empty
	 * text and the default step, plus writes 0.5.
	 */
	@SuppressLint("SetTextI18n")
	private void AdjustWeight(final int id)
	{
		float weight = 0;
		if (m_increment <= 0)
			m_increment = (float) 0.5;

		try
		{
			if (mTextView.getText().length() > 0)
				weight = Float.parseFloat(mTextView.getText().toString());
		}
		catch (Exception e)
		{
		}

		if (id == R.id.hnp_btn_plus)
			weight += m_increment;
		else
			weight = weight - m_increment;
		mTextView.setText(Float.toString(weight));

		// The listener receives the text as written back, such as "22.5", not the raw float.
		if (listener != null)
			listener.OnEdited(mTextView.getText().toString());
	}

	private View.OnClickListener IncDecReps(final int id)
	{
		// The returned lambda is bound to one mode, so it keeps that behaviour for the life of the
		// button.
		return !m_IsFloat ?
			view -> AdjustReps(id):
			view -> AdjustWeight(id);
	}

	/**
	 * Long-press editor for reps. OK accepts only text that Integer.parseInt takes, copies it into
	 * the picker, reports it, calls apply-all when the box is ticked, then hides the keyboard.
	 */
	private void GetRepsFromAlertDialog()
	{
		View view = LayoutInflater.from(hostContext).inflate(R.layout.get_int_number_dialog, null);
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostContext);
		alertDialogBuilder.setView(view);
		final EditText myEditText = view.findViewById(R.id.editTextDialogUserInput);
		CheckBox cb = view.findViewById(R.id.checkbox_apply_to_all_sets);
		alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton("OK", (dialog, id) ->
			{
				try
				{
					Integer.parseInt(myEditText.getText().toString());
				}
				catch (Exception e)
				{
					// On bad input the method returns, leaving the picker and its listeners
					// untouched.
					myEditText.setError("Enter a value or select cancel");
					return;
				}
				mTextView.setText(myEditText.getText());

				listener.OnEdited(mTextView.getText().toString());

				// The new value is reported before apply-all is requested.
				if (cb.isChecked())
					apply_all_listener.OnApplyAll();

				InputMethodManager imanager = (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imanager.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
			})
			.setNegativeButton("Cancel", (dialog, id) ->
			{
				InputMethodManager imanager = (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imanager.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
				dialog.cancel();
			});
		AlertDialog alertDialog = alertDialogBuilder.create();
		Window window = alertDialog.getWindow();
		Objects.requireNonNull(window);
		// Keeps the soft keyboard from opening when the dialog first appears.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		alertDialog.show();
	}

	/**
	 * Same flow as GetRepsFromAlertDialog, but it validates with Float.parseFloat and inflates the
	 * decimal-input layout.
	 */
	private void GetWeightFromAlertDialog()
	{
		LayoutInflater li;
		li = LayoutInflater.from(hostContext);
		View view = li.inflate(R.layout.get_float_number_dialog, null);
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostContext);
		alertDialogBuilder.setView(view);
		final EditText myEditText = view.findViewById(R.id.editTextDialogUserInput);
		CheckBox cb = view.findViewById(R.id.checkbox_apply_to_all_sets);
		alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton("OK", (dialog, id) ->
			{
				try
				{
					Float.parseFloat(myEditText.getText().toString());
				}
				catch (Exception e)
				{
					myEditText.setError("Enter a value or select cancel");
					return;
				}
				mTextView.setText(myEditText.getText());

				listener.OnEdited(mTextView.getText().toString());

				if (cb.isChecked())
					apply_all_listener.OnApplyAll();

				InputMethodManager imanager = (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imanager.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
			})
			.setNegativeButton("Cancel", (dialog, id) ->
			{
				InputMethodManager imanager = (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imanager.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
				dialog.cancel();
			});
		alertDialogBuilder.create().show();
	}

	/**
	 * Steps reps by one, and minus stops at zero. Text "0" stays 0 and is still written and
	 * reported. Empty or unparsable text counts as 0, so plus on it writes 1.
	 */
	@SuppressLint("SetTextI18n")
	private void AdjustReps(final int id)
	{
		int reps = 0;

		try
		{
			if (mTextView.getText().length() > 0)
				reps = Integer.parseInt(mTextView.getText().toString());
		}
		catch (Exception e)
		{
		}
		if (id == R.id.hnp_btn_plus)
			reps++;
		else if (reps >= 1)
			reps--;
		// A negative number already in the text is neither rewritten nor reported.
		if (reps >= 0)
		{
			mTextView.setText(Integer.toString(reps));

			if (listener != null)
				listener.OnEdited(mTextView.getText().toString());
		}
	}

	/**
	 * Only the number stays visible, and taps and long presses on it still work.
	 */
	public void HideOverRideControls()
	{
		dec.setVisibility(View.GONE);
		inc.setVisibility(View.GONE);
	}

	/**
	 * These setters write the text directly and do not notify the value listener.
	 */
	public void SetFloatValue(final float weight)
	{
		mTextView.setText(String.valueOf(weight));
	}

	public void SetIncrementStepSize(float increment)
	{
		m_increment = increment;
	}

	public void SetNumber(final int repCount)
	{
		mTextView.setText(String.valueOf(repCount));
	}

	public void SetOnWeightClicked(OnWeightClickListener onClickListener)
	{
		mOnClickListener = onClickListener;
	}

	public void setOnApplyAllChangedListener(OnApplyAllChangedListener listener)
	{
		this.apply_all_listener = listener;
	}

	public void setOnValueChangedListener(OnValueChangedListener listener)
	{
		this.listener = listener;
	}

	public interface OnApplyAllChangedListener
	{
		void OnApplyAll();
	}

	public interface OnValueChangedListener
	{
		void OnEdited(String value);
	}

	public interface OnWeightClickListener
	{
		void OnWeightClicked(float weight);
	}
}
