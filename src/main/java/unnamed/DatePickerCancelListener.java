/*
 * Cancel button handler for a DateSlider: it closes the slider without reporting any date to its
 * listener.
 */
package unnamed;

import android.view.View;

import com.ep.view.datePicker.DateSlider;

public class DatePickerCancelListener implements View.OnClickListener {
	final DateSlider slider;
	
	public DatePickerCancelListener(DateSlider pSlider){
		slider = pSlider;
	}
	
	@Override
	public void onClick(View v) {
		slider.dismiss();
	}
}
