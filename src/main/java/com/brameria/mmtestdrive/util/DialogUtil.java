/*
 * Factory methods that inflate a CustomDialog from a fixed layout, bind its text and click
 * handlers, show it, and return it so the caller can dismiss it or reach its views. The two prompt
 * variants share fill for the title, the content and the first button. One listener receives every
 * button click, so callers tell the buttons apart by view id.
 */
package com.brameria.mmtestdrive.util;

import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.util.bean.CommonDialogBean;
import com.brameria.mmtestdrive.widget.CustomDialog;

/**
 * 常用对话框，创建后即显示
 */
public class DialogUtil {

	/**
	 * 底部弹出的选择图片对话框：textView1 从相册选择，textView2 拍照，textView3 取消
	 */
	public static Dialog createBottomDialog(Context context, View.OnClickListener listener) {
		CustomDialog dialog = new CustomDialog(context, R.layout.bottom_dialog, R.style.TakePhotoDialogTheme);
		dialog.findViewById(R.id.textView1).setOnClickListener(listener);
		dialog.findViewById(R.id.textView2).setOnClickListener(listener);
		dialog.findViewById(R.id.textView3).setOnClickListener(listener);
		// These window settings dock the dialog at the bottom of the screen and stretch it to full
		// width while its height wraps the content.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}

	/**
	 * 标题、内容和两个按钮的提示框，按钮点击交给 listener
	 */
	public static CustomDialog createCommonDialog(Context context, View.OnClickListener listener,
			CommonDialogBean bean) {
		CustomDialog dialog = new CustomDialog(context, R.layout.dialog_common, R.style.Theme_dialog);
		fill(dialog, listener, bean);
		// Only the two-button layout has dialog_button02, and fill has already set everything
		// else. A null bean throws NullPointerException in fill before this point.
		TextView button02 = (TextView) dialog.findViewById(R.id.dialog_button02);
		button02.setText(bean.button02);
		button02.setOnClickListener(listener);
		dialog.show();
		return dialog;
	}

	/**
	 * 标题、内容和一个按钮的提示框
	 */
	public static CustomDialog createCommonOneBtnDialog(Context context, View.OnClickListener listener,
			CommonDialogBean bean) {
		CustomDialog dialog = new CustomDialog(context, R.layout.dialog_common_onebutton, R.style.Theme_dialog);
		fill(dialog, listener, bean);
		dialog.show();
		return dialog;
	}

	/**
	 * 列表对话框，条目点击由调用者给 R.id.listview 设置
	 */
	public static CustomDialog createListDialog(Context context, List<String> items) {
		CustomDialog dialog = new CustomDialog(context, R.layout.dialog_common_list, R.style.Theme_dialog);
		ListView listView = (ListView) dialog.findViewById(R.id.listview);
		// Each item is shown in the platform's one-line text row; an empty list shows an empty
		// dialog.
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		dialog.show();
		return dialog;
	}

	/**
	 * Sets the title, the content and button01, which both prompt layouts contain; a layout
	 * missing one of these ids fails with NullPointerException at setText.
	 */
	private static void fill(CustomDialog dialog, View.OnClickListener listener, CommonDialogBean bean) {
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(bean.title);
		((TextView) dialog.findViewById(R.id.dialog_content)).setText(bean.content);
		TextView button01 = (TextView) dialog.findViewById(R.id.dialog_button01);
		button01.setText(bean.button01);
		button01.setOnClickListener(listener);
	}
}
