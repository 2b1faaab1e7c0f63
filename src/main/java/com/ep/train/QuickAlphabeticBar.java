/*
 * A touchable vertical index bar. The touch height picks one of 27 symbols, and if that symbol has
 * a list position in the indexer map, the attached ListView scrolls there and a centre indicator
 * shows the symbol. init, setAlphaIndexer and setListView must all be called before the first
 * touch inside the bar, since onTouchEvent reads the map, list and indicator directly.
 */
package com.ep.train;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import unnamed.HideIndicatorTask;
import unnamed.ShowIndicatorTask;

/**
 * 字母快速索引条
 * 
 */
public class QuickAlphabeticBar extends ImageButton {
	/**
	 * Maps a symbol from alphabet to the list position of its first row; symbols absent from the
	 * map are ignored on touch.
	 */
	private HashMap alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private ListView listView;
	private Handler handler;
	private TextView indicatorText;// 快速查询栏中间的指示符

	private String[] alphabet = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };

	public QuickAlphabeticBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickAlphabeticBar(Context context) {
		super(context);
	}

	public static TextView getIndicatorText(QuickAlphabeticBar bar) {
		return bar.indicatorText;
	}

	public void init(Activity act) {
		indicatorText = (TextView) act.findViewById(R.id.fast_position);
		indicatorText.setVisibility(View.INVISIBLE);
		handler = new Handler();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		// The bar is split into 27 equal bands using integer height division: with a height of 540
		// each band is 20 px, so y = 45 gives index 2, which is B.
		final int index = (int) (y / (getHeight() / 27));
		if (index > -1 && index < 27 ) {// 防止越界
			String key = alphabet[index];
			if (alphaIndexer.containsKey(key)) {
				int pos = (Integer) alphaIndexer.get(key);
				if (listView.getHeaderViewsCount() > 0) {// 防止ListView有标题栏
					listView.setSelectionFromTop(pos + listView.getHeaderViewsCount(), 0);
				} else {
					listView.setSelectionFromTop(pos, 0);// 滚动到头关键
				}
				// # stands for the hot-cities group, so the indicator shows 热门城市 instead of the
				// symbol.
				if (key.equals("#")) {
					indicatorText.setText("热门城市");
				} else {
				indicatorText.setText(alphabet[index]);
				}
			}
		}
		// Showing and hiding are posted to the handler created in init; before init the handler is
		// null and nothing is posted.
		if (action == MotionEvent.ACTION_DOWN) {
			// 查询条中心的显示字符
			if (handler != null) {
				handler.post(new ShowIndicatorTask(this));
			}
		} else if (action == MotionEvent.ACTION_UP) {
			// 查询条中心的显示字符
			if (handler != null) {
				handler.post(new HideIndicatorTask(this));
			}
		}
		// The superclass still handles the event, so normal button press behaviour is kept.
		return super.onTouchEvent(event);
	}

	public void setAlphaIndexer(HashMap map) {
		this.alphaIndexer = map;
	}

	public void setListView(ListView mlistView) {
		this.listView = mlistView;
	}

}
