package com.ixtetec.ixtetec.logic;

import com.ixtetec.ixtetec.logic.data.HandringActionData;
import com.ixtetec.ixtetec.logic.data.UserActionData;

public final class LogicStateRunnable implements Runnable {
    	public final LogicState$1 owner;
    	public final long value;
    	public final String text;
    	public final UserActionData userData;
    	public final HandringActionData handringData;
    	
    	public LogicStateRunnable(LogicState$1 owner, long value, String text, UserActionData userData, HandringActionData handringData) {
    		super();
    		this.owner = owner;
    		this.value = value;
    		this.text = text;
    		this.userData = userData;
    		this.handringData = handringData;
    	}
    	
    	@Override
    	public final void run() {
    		owner._lambda$run$0$LogicState$1(value, text, userData, handringData);
    	}
    }
