/*
 * Looks a chat user up in the local contact store by username and loads their avatar into an image
 * view with Picasso. An unknown user or an empty avatar URL shows the default header icon.
 * Otherwise the URL is loaded with that icon as a placeholder until the image arrives.
 */
package com.easemob.chatui.utils;

import android.content.Context;

import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.User;
import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.squareup.picasso.Picasso;

public class UserUtils {

	public static User getUserInfo(Context context, String username) {
		UserDao userDao = new UserDao(context);
		User user = userDao.getContact(username);
		return user;
	}

	public static void setUserAvatar(Context context, String username,
			NetWorkImageView imageView) {
		User user = getUserInfo(context, username);
		if (user != null) {
			if (StringUtil.isNullOrEmpty(user.getAvatar())) {
				Picasso.with(context).load(R.drawable.default_header_icon)
						.into(imageView);
			} else {
				Picasso.with(context).load(user.getAvatar())
						.placeholder(R.drawable.default_header_icon)
						.into(imageView);
			}
		} else {
			Picasso.with(context).load(R.drawable.default_header_icon)
					.into(imageView);
		}
	}

}
