/*
 * Keeps one lazily created instance per logic class in a static map keyed by class name, and
 * drives all modules through init, reset, save and load in a fixed order. Init must run first
 * because it hands the context to LogicBase before any module's Init reads it. Each pass ends with
 * the scoring-run instance from ChannelUtil, but only when isPackageFromSchool is true.
 */
package com.ixtetec.ixtetec.logic;

import android.content.Context;

import com.ixtetec.ixtetec.utils.ChannelUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局逻辑管理器，各逻辑间共享数据、
 * 以及需要保存到本地的数据均以LogicXXX方式在这里集合
 */
public class LogicMgr {
    /**
     * Keyed by Class.getName(), so a class maps to exactly one instance; a plain HashMap, not
     * synchronized.
     */
    private static Map<String, Object> logicMap = new HashMap<>();

    public interface LogicDataCallBack<T> {
        void back(T data);
    }

    /**
     * 从map中获取逻辑实例
     *
     * @param m   实例的Class
     * @param <T> 逻辑类型
     * @return 如果存在输出实例，没有则建立新实例并添加
     */
    @SuppressWarnings(value = "unchecked")
    public static <T> T Get(Class<T> m) {
        // Example: Get(LogicSport.class) first builds one with the no-arg constructor and stores
        // it; later calls return that same object.
        String name = m.getName();
        if (logicMap.containsKey(name)) {
            return (T) logicMap.get(name);
        } else {
            T instance = null;
            try {
                // Needs an accessible no-argument constructor; on failure a bare Object is
                // returned and nothing is stored, so the next call tries again.
                instance = m.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
                return (T) new Object();
            }
            logicMap.put(name, instance);
            return instance;
        }
    }

    public static void Init(Context context) {
        // Must precede the Init calls below so modules can use mContext.
        LogicBase.SetContext(context);
        Get(LogicState.class).Init();
        Get(LogicLogin.class).Init();
        Get(LogicSport.class).Init();
        Get(LogicMine.class).Init();
        //发现界面逻辑，查看系统消息
        Get(LogicFind.class).Init();
        Get(LogicTrain.class).Init();
        Get(LogicRecure.class).Init();
        Get(LogicRunSpirit.class).Init();

        // 加载应用评级的初始化
        if(ChannelUtil.isPackageFromSchool())
            ChannelUtil.getScoringRunInstance().onInit();
    }

    /**
     * Calls LoadStaticData on each module in the same order as Init.
     */
    public static void Reset() {
        Get(LogicState.class).LoadStaticData();
        Get(LogicLogin.class).LoadStaticData();
        Get(LogicSport.class).LoadStaticData();
        Get(LogicMine.class).LoadStaticData();
        Get(LogicFind.class).LoadStaticData();
        Get(LogicTrain.class).LoadStaticData();
        Get(LogicRecure.class).LoadStaticData();
        Get(LogicRunSpirit.class).LoadStaticData();

        if(ChannelUtil.isPackageFromSchool())
            ChannelUtil.getScoringRunInstance().onLoadStaticData();
    }

    /**
     * 保存各个逻辑中的静态数据
     */
    public static void OnSaveState() {
        Get(LogicState.class).OnSaveState();
        Get(LogicLogin.class).OnSaveState();
        Get(LogicSport.class).OnSaveState();
        Get(LogicMine.class).OnSaveState();
        Get(LogicFind.class).OnSaveState();
        Get(LogicTrain.class).OnSaveState();
        Get(LogicRecure.class).OnSaveState();
        Get(LogicRunSpirit.class).OnSaveState();

        if(ChannelUtil.isPackageFromSchool())
            ChannelUtil.getScoringRunInstance().onSaveState();
    }

    /**
     * 加载各个逻辑中的静态数据
     */
    public static void OnLoadState() {
        Get(LogicState.class).OnLoadState();
        Get(LogicLogin.class).OnLoadState();
        Get(LogicSport.class).OnLoadState();
        Get(LogicMine.class).OnLoadState();
        Get(LogicFind.class).OnLoadState();
        Get(LogicTrain.class).OnLoadState();
        Get(LogicRecure.class).OnLoadState();
        Get(LogicRunSpirit.class).OnLoadState();

        if(ChannelUtil.isPackageFromSchool())
            ChannelUtil.getScoringRunInstance().onLoadState();
    }
}
