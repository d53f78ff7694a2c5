/*
 * Base for logic modules: a static context shared by all subclasses and empty Init, save and load
 * hooks for them to override.
 */
package com.ixtetec.ixtetec.logic;

import android.content.Context;

/**
 * 逻辑基类，有一个全局的context方便初始化时使用
 */
public abstract class LogicBase {
    /**
     * 上下文，不允许在LOGIC中保存Activity，否则会导致内存泄漏
     */
    protected static Context mContext = null;

    /**
     * 设置上下文，需要在Init前先调用
     *
     * @param context 上下文，由LogicMgr传入
     */
    public static void SetContext(Context context) {
        // Static, so one call serves every subclass.
        mContext = context;
    }

    /**
     * 初始化，在这里加载配置信息等操作
     */
    public void Init() {
    }

    /**
     * 保存各个逻辑中的静态数据
     */
    public void OnSaveState() {

    }

    /**
     * 加载各个逻辑中的静态数据
     */
    public void OnLoadState() {

    }
}
