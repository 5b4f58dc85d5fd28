package com.brameria.mmtestdrive.cartype.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 选择器adapter的wrap接口
 */
public interface WheelViewAdapter {
    /**
     * 获取单元个数
     * @return 单元个数
     */
    public int getItemsCount();

    /**
     * 从指定的单元中获取所需要的视图
     * 
     * 
     * @param index 视图单元个数
     * @param convertView 前一个用过的视图
     * @param parent 当前视图的父视图
     * @return 视图
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取空视图
     * 
     * @param convertView 前一个用过的视图
     * @param parent 当前视图的父视图
     * @return 空视图
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册数据观察者
     * @param observer 调用的观察者
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 注销数据观察者
     * @param observer 调用的观察者
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
