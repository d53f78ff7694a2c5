/*
 * The same lifecycle binding as for LogicMine, here for LogicSport listeners: the listener is
 * added on bind and removed when the owner reaches ON_DESTROY.
 */
package com.ixtetec.ixtetec.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;

/**
 * 把 LogicSport 监听绑定到界面生命周期: 绑定时注册, 界面销毁时注销
 */
public class UnitSportListener {
    public void bind(LifecycleOwner owner, LogicSport.Listener listener) {
        // Adding the identity hash to the class name makes the tag differ between two instances of
        // the same fragment or activity.
        LogicMgr.Get(LogicSport.class).AddListener(listener, owner.getClass().getName() + "@" + System.identityHashCode(owner));
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // RemoveListener receives the listener object itself; the tag is used only when
                // adding.
                LogicMgr.Get(LogicSport.class).RemoveListener(listener);
            }
        });
    }
}
