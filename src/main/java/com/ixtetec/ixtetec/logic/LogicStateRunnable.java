/*
 * Captures a LogicState and one set of action arguments so that the merge can be queued as a
 * Runnable and run later on whatever thread executes it.
 */
package com.ixtetec.ixtetec.logic;

import com.ixtetec.ixtetec.logic.data.HandringActionData;
import com.ixtetec.ixtetec.logic.data.UserActionData;

public final class LogicStateRunnable implements Runnable {
    	public final LogicState owner;
    	public final long value;
    	public final String text;
    	public final UserActionData userData;
    	public final HandringActionData handringData;
    	
    	public LogicStateRunnable(LogicState owner, long value, String text, UserActionData userData, HandringActionData handringData) {
    		super();
    		this.owner = owner;
    		this.value = value;
    		this.text = text;
    		this.userData = userData;
    		this.handringData = handringData;
    	}
    	
    	@Override
    	public final void run() {
    		// Passes the captured fields unchanged; final fields keep them fixed after
    		// construction.
    		owner.MergeActionData(value, text, userData, handringData);
    	}
    }
