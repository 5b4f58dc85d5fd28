// Stand-in for xUtils 2 (com.lidroid.xutils.ViewUtils): fills @ViewInject fields by id, by reflection.
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {

	public static void inject(Activity activity) {
		injectObject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View view) {
		injectObject(handler, view);
	}

	/** 从 handler 的类向上直到 android/java 的类，把 @ViewInject 字段设为 root 中对应 id 的 View */
	private static void injectObject(Object handler, View root) {
		for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android.")
				&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = root.findViewById(viewInject.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
