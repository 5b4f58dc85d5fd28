/*
 * Stores and reads UserInfo rows through the dbUtils handle inherited from BaseDao. Each method is
 * a thin pass-through to xUtils DbUtils and lets DbException reach the caller instead of catching
 * it.
 */
package com.brameria.mmtestdrive.login;

import android.content.Context;

import com.brameria.mmtestdrive.db.BaseDao;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 用户信息的dao
 */
public class UserInfoDao extends BaseDao
{

	public UserInfoDao(Context context)
	{
		super(context);
	}

	/**
	 * 插入用户信息
	 */
	public void insertToDB(UserInfo bean) throws DbException
	{
		dbUtils.save(bean);
	}

	/**
	 * 插入用户信息 集合
	 */
	public void insertToDB(List<UserInfo> beans) throws DbException
	{
		dbUtils.saveAll(beans);
	}

	/**
	 * 查询所有用户信息
	 */
	public List<UserInfo> findAll() throws DbException
	{
		return dbUtils.findAll(UserInfo.class);
	}

	/**
	 * 查询第一条用户信息
	 */
	public UserInfo find() throws DbException
	{
		// No ordering is given, so the row returned is whichever the query yields first.
		return dbUtils.findFirst(UserInfo.class);
	}

	/**
	 * 查询某个用户是否存在
	 */
	public boolean isExist(String userId) throws DbException
	{
		// findById matches on UserInfo's primary key, so userId must be the value stored in that
		// column.
		UserInfo bean = dbUtils.findById(UserInfo.class, userId);
		if (bean != null)
		{

			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 删除所有数据
	 */
	public boolean deleteAll() throws DbException
	{
		dbUtils.deleteAll(UserInfo.class);
		// Always returns true; failures surface only as a thrown DbException.
		return true;
	}

	/**
	 * 按标题模糊查询指定类型的数据
	 */
	public List<UserInfo> findByName(String likeWhat, int type) throws DbException
	{
		// likeWhat is wrapped in % on both sides, so "ab" matches any title containing ab, and any
		// % or _ inside likeWhat also act as SQL LIKE wildcards.
		List<UserInfo> list = dbUtils.findAll(Selector.from(UserInfo.class).where("title", "like", "%" + likeWhat + "%")
				.and("type", "=", type));
		return list;
	}

	/**
	 * 更新数据
	 */
	public void updateUser(UserInfo userInfo, String updateColumnNames) throws DbException
	{
		// Only the columns named in updateColumnNames are written, and the target row is found by
		// the bean's id, so userInfo must carry it.
		dbUtils.update(userInfo, updateColumnNames);
	}

}
