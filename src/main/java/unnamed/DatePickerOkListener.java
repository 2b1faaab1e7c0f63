/*
 * OK button handler for a DateSlider: it hands the slider's current time to its date-set listener,
 * if one is attached, before dismissing the slider.
 */
package unnamed;

import android.view.View;

import com.ep.view.datePicker.DateSlider;

public class DatePickerOkListener implements View.OnClickListener {
	final DateSlider slider;
	
	public DatePickerOkListener(DateSlider pSlider){
		slider = pSlider;
	}
	
	@Override
	public void onClick(View v) {
		if (slider.onDateSetListener != null) {
			slider.onDateSetListener.onDateSet(slider, slider.getTime());
		}
		slider.dismiss();
	}
}
