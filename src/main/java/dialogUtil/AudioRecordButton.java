package dialogUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按住说话的按钮; the recording is done by the OnTouchListener the chat screen sets (NewsActivity.listenner).
 */
public class AudioRecordButton extends Button {
	/**
	 * XML inflation calls this (Context, AttributeSet) constructor.
	 */
	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
