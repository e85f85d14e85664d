// Stand-in for the xUtils 2 library: ViewUtils binds @ViewInject fields and @OnClick/@OnItemClick/@OnItemLongClick methods.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View root) {
		try {
			for (Field f : handler.getClass().getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi != null) {
					f.setAccessible(true);
					f.set(handler, root.findViewById(vi.value()));
				}
			}
			for (Method m : handler.getClass().getDeclaredMethods()) {
				OnClick c = m.getAnnotation(OnClick.class);
				OnItemClick ic = m.getAnnotation(OnItemClick.class);
				OnItemLongClick lc = m.getAnnotation(OnItemLongClick.class);
				if (c != null) bind(handler, m, root, c.value(), "setOnClickListener");
				if (ic != null) bind(handler, m, root, ic.value(), "setOnItemClickListener");
				if (lc != null) bind(handler, m, root, lc.value(), "setOnItemLongClickListener");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void bind(final Object handler, final Method m, View root, int[] ids, String setter) throws Exception {
		m.setAccessible(true);
		InvocationHandler call = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method im, Object[] args) throws Throwable {
				if (im.getDeclaringClass() == Object.class) return im.invoke(this, args);
				try {
					return m.invoke(handler, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		};
		for (int id : ids) {
			View v = root.findViewById(id);
			if (v == null) continue;
			for (Method s : v.getClass().getMethods()) {
				if (s.getName().equals(setter) && s.getParameterTypes().length == 1) {
					Class<?> type = s.getParameterTypes()[0];
					s.invoke(v, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, call));
					break;
				}
			}
		}
	}
}
