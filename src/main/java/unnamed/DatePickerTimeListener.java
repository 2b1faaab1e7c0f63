/*
 * Forwards every time change from a SliderContainer to the DateSlider's onTimeChanged; the
 * Calendar argument is not passed along.
 */
package unnamed;

import com.ep.view.datePicker.DateSlider;
import com.ep.view.datePicker.SliderContainer;

import java.util.Calendar;

public class DatePickerTimeListener implements SliderContainer.OnTimeChangeListener{
	final DateSlider slider;
	
	public DatePickerTimeListener(DateSlider pSlider){
		slider = pSlider;
	}
	
	@Override
	public void onTimeChange(Calendar calendar) {
		slider.onTimeChanged();
	}

}
