/*
 * Lets the user reorder the coming seven days of the current training plan by dragging, then
 * rebuilds the plan's course records to match. InitData asks the training logic about each day
 * from today and builds one sort item per day in mSortItems. The drag adapter hands those items to
 * a one-column DragSortGridView as its views. Each drag move swaps two items and re-dates both
 * from their new positions, then marks the list as changed. On confirm, the handler rebuilds the
 * course list in three passes: it finds the stored group still running today, regroups the
 * reordered week, then follows the unchanged schedule from day 7 until it stops. It sends the
 * resulting records through sendUpdateUserPlan and goes back.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.UserPlanCourse;
import com.ixtetec.ixtetec.logic.data.UserPlanData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.DragSortGridView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the state these parts share: InitData builds mSortItems, the adapter's moves reorder it
 * and the confirm handler reads it, while mHasChange tells the confirm handler whether any move
 * happened.
 */
public class FragmentPlanSort extends IxtetecFragment {
	private UIHead mViewHead;
	private DragSortGridView mViewDslv;
	private TextView mViewConfirm;
	
	/**
	 * Latest drag copy made by copyView; null until the first copy, and re-dated in
	 * onDataModelMove when it mirrors one of the two swapped days.
	 */
	private UITrainPlanSortItem mCoypItem = null;
	/**
	 * One item per day starting today, in display order; InitData and each move give index i the
	 * date today plus i days.
	 */
	private ArrayList<UITrainPlanSortItem> mSortItems = new ArrayList<>();
	
	/**
	 * Only set to true in this class; while it is false, confirm goes back without sending
	 * anything.
	 */
	private boolean mHasChange = false;
	
	/**
	 * Serves the pre-built items in mSortItems as the grid's views and applies drag moves back
	 * onto that same list.
	 */
	private DragSortGridView.DragAdapter mAdapter = new DragSortGridView.DragAdapter()
	{
		@Override
		public boolean isUseCopyView()
		{
			return true;
		}
		
		@Override
		public int getCount()
		{
			Log.d(TAG, "getCount: " + mSortItems.size());
			return mSortItems.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// For a valid position convertView is ignored and the stored item itself is returned,
			// so each day keeps one view instance; out of range it falls back to convertView, or
			// to an empty View when that is null.
			View item = convertView;
			if(position >= 0 && position < mSortItems.size())
			{
				item = mSortItems.get(position);
			}
			else
			{
				if(item == null)
					item = new View(mContext);
			}
			
			return item;
		}

		@Override
		public View copyView(int position, View convertView, ViewGroup parent)
		{
			// Copies the day, flags and courses of the item at position into a new item; for an
			// out-of-range position the copy stays blank and LoadInfo is not called.
			UITrainPlanSortItem setItem = null;
			
			if(position >= 0 && position < mSortItems.size())
			{
				setItem = mSortItems.get(position);
			}
			
			// Kept in mCoypItem so that onDataModelMove can update the copy's date when its source
			// day moves.
			mCoypItem = new UITrainPlanSortItem(mContext, FragmentPlanSort.this);
			if(setItem != null)
			{
				mCoypItem.setDate(setItem.getDate());
				mCoypItem.setIsRest(setItem.getIsRest());
				mCoypItem.setIsLeave(setItem.getIsLeave());
				mCoypItem.setIsStart(setItem.getIsStart());
				mCoypItem.setIsLock(setItem.getIsLock());
				mCoypItem.setUserPlanCourses(setItem.getUserPlanCourses());
				mCoypItem.LoadInfo();
			}
			return mCoypItem;
		}

		@Override
		public void onDataModelMove(int from, int to)
		{
			// Out-of-range indices are ignored and leave mHasChange untouched.
			if(from < 0 || from >= mSortItems.size() || to < 0 || to >= mSortItems.size())
				return;
			
			// Formats the server time as a yyyy-MM-dd string and parses it back, dropping the time
			// of day, so slot dates are whole-day offsets from the start of today.
			String timeDay = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
			long date = DateUtils.DateToTime("yyyy-MM-dd", timeDay);
			
			// Both branches swap the items at from and to. The higher index is removed first so
			// the second remove still hits its slot, and the lower index is re-added first.
			// Example: from 5, to 2 removes index 5 then 2, puts the old 5 at 2 and the old 2 at
			// 5.
			if(from > to)
			{
				UITrainPlanSortItem fromItem = mSortItems.remove(from);
				UITrainPlanSortItem toItem = mSortItems.remove(to);
				
				// The copy is matched by date, so it follows whichever of the two swapped days it
				// was made from.
				if(mCoypItem != null && fromItem.getDate() == mCoypItem.getDate())
				{
					// Example: to 2 gives today plus 2 × 86,400,000 ms; the int product stays in
					// range for the seven slots.
					mCoypItem.setDate(date + to * 3600 * 24 * 1000);
				}
				else if(mCoypItem != null && toItem.getDate() == mCoypItem.getDate())
				{
					mCoypItem.setDate(date + from * 3600 * 24 * 1000);
				}
				
				// Each item takes the date of its new slot, so dates stay tied to positions while
				// the content moves.
				fromItem.setDate(date + to * 3600 * 24 * 1000);
				toItem.setDate(date + from * 3600 * 24 * 1000);
				
				mSortItems.add(to, fromItem);
				mSortItems.add(from, toItem);
				
				mHasChange = true;
			}
			else
			{
				// from is not greater than to here, so to is removed first; when from is lower,
				// its index still points at the intended item.
				UITrainPlanSortItem toItem = mSortItems.remove(to);
				UITrainPlanSortItem fromItem = mSortItems.remove(from);
				
				if(mCoypItem != null && fromItem.getDate() == mCoypItem.getDate())
				{
					mCoypItem.setDate(date + to * 3600 * 24 * 1000);
				}
				else if(mCoypItem != null && toItem.getDate() == mCoypItem.getDate())
				{
					mCoypItem.setDate(date + from * 3600 * 24 * 1000);
				}
				
				fromItem.setDate(date + to * 3600 * 24 * 1000);
				toItem.setDate(date + from * 3600 * 24 * 1000);
				
				// Adding back the lower index first restores both slots in a list that is two
				// shorter.
				mSortItems.add(from, toItem);
				mSortItems.add(to, fromItem);
				
				mHasChange = true;
			}
		}
	};
	
	/**
	 * The header back button leaves without saving; item clicks do nothing.
	 */
	private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
		@Override
		public void onClickItem(View view)
		{
		}
		
		@Override
		public void onBack()
		{
			goBack(false);
		}
	};
	
	private IxtetecOnMultiClickListener OnConfirm = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			// With no move made, the stored plan is left as it is.
			if(!mHasChange)
			{
				goBack(false);
				return;
			}
			// Collects each finished group of course records; this list is what is passed to
			// sendUpdateUserPlan.
			ArrayList<UserPlanCourse> allCourseArr = new ArrayList<>();
			
			// A missing plan, or no course list for its id, shows the sort error tip and goes back
			// without sending.
			UserPlanData userPlanData = LogicMgr.Get(LogicTrain.class).getCurUserPlan();

            if (userPlanData == null)
            {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_plan_sort_error));
            	goBack(false);
            	return;
            }

            // The plan's original course records in stored order; orgCoursePos consumes them in
            // that order.
            ArrayList<UserPlanCourse> orgCourseArr =  LogicMgr.Get(LogicTrain.class).getUserPlanCourses().get(userPlanData.userPlanId);
            
            if(orgCourseArr == null)
            {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_plan_sort_error));
            	goBack(false);
            	return;
            }
            
            // Group being built: its records share one userTrainNum and get the same restDays and
            // leaveDays when they move into allCourseArr.
            ArrayList<UserPlanCourse> courseArr = new ArrayList<>();
            
            String timeDay = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
    		long date = DateUtils.DateToTime("yyyy-MM-dd", timeDay);

    		// beginDate is scaled by 1000 to the millisecond unit of date; day is the plan start
    		// as a signed whole-day offset from today. Example: a plan begun 10 days ago gives day
    		// = -10.
    		long startDate = userPlanData.beginDate * 1000;
    		int day = (int)((startDate - date) / 86400000L);
    		// Cursor into orgCourseArr. Original records are reused in order as templates for new
    		// entries, so fields not overwritten here carry over; once they run out, blank
    		// UserPlanCourse objects are made instead.
    		int orgCoursePos = 0;
    		// Group number: the last original userTrainNum seen in the first pass, then raised by
    		// one for each group flushed or opened.
    		int trainNum = -1;
    		
    		// Rest and leave days counted for the open group; they are written onto its records
    		// when it is flushed.
    		int restDays = 0;
    		int leaveDays = 0;
    		// True once the open group holds a training day; rest-marker and leave days flush the
    		// group only when restDays plus this flag is above zero.
    		boolean startCreate = false;
    		
    		// First pass: skips stored groups that end before today and clones the first group
    		// that reaches today, adjusting its rest and leave counts by how far it reaches.
    		for(int i = orgCoursePos; i < orgCourseArr.size(); i++)
    		{
    			UserPlanCourse userPlanCourseData = orgCourseArr.get(i);
    			
    			// A new userTrainNum starts a group; once one group has been cloned, the next
    			// group ends the pass.
    			if(trainNum != userPlanCourseData.userTrainNum)
    			{
    				if(courseArr.isEmpty())
    				{
    					// Here day is the group's start offset from today; a group starting 7 or
    					// more days ahead ends the pass with nothing cloned.
    					if(day < 7)
    					{
    						orgCoursePos ++;
							trainNum = userPlanCourseData.userTrainNum;
							
							// Adds the group's length: its rest and leave days, plus one day when
							// it has a real course. Example: day -3 with a course and 2 rest days
							// becomes 0.
							day += userPlanCourseData.restDays + userPlanCourseData.leaveDays;
							
							if(userPlanCourseData.courseId != -1)
							{
								day += 1;
							}
							
							// day is now the group's end offset; a negative value skips the group
							// whole, while 0 or more clones it.
							if(day >= 0)
							{
								UserPlanCourse cloneData  = new UserPlanCourse(new JSONObject(userPlanCourseData.ToMap()));
								courseArr.add(cloneData);
								
								startCreate = (cloneData.courseId != -1);
								
								// Example: a restDays field of 2 with day 1 gives 1; the same
								// group with day 3 gives 0.
								restDays = Math.max(cloneData.restDays - day, 0);
								
								leaveDays = (startCreate ? 1 : 0);
								// leaveDays drops by however far day exceeds the rest days plus
								// the training day, and is clamped at zero. Example: leaveDays 1,
								// restDays 2, a course, day 4 gives 1 - max(4 - 2 - 1, 0) = 0.
								leaveDays = cloneData.leaveDays - Math.max(day - cloneData.restDays - leaveDays, 0);
								leaveDays = Math.max(leaveDays, 0);
								
								// The course is kept only while day does not exceed the group's
								// rest days; otherwise the clone becomes a placeholder with
								// courseId and trainNum -1, and the pass stops.
								boolean isEnable = (cloneData.restDays - day) >= 0;
								
								startCreate = (startCreate & isEnable);
								
								if(!startCreate)
								{
									cloneData.courseId = -1;
									cloneData.trainNum = -1;
									break;
								}
							}
    					}
    					else
    					{
    						break;
    					}
    					
    					continue;
						
    				}
    				else
    				{
    					break;
    				}
    			}
    			
    			// The rest of the same group's records are consumed, but they are cloned only when
    			// the group's first clone kept a real course.
    			if(trainNum == userPlanCourseData.userTrainNum)
				{
    				orgCoursePos ++;
    				
    				if(courseArr.isEmpty() || courseArr.get(0).courseId == -1)
					{
						continue;
					}
					
					UserPlanCourse cloneData  = new UserPlanCourse(new JSONObject(userPlanCourseData.ToMap()));
					courseArr.add(cloneData);
				}
    		}
    		
    		UserPlanCourse initData = null;
    		
            // No group was cloned, so a placeholder group is opened from the next unused original
            // record and numbered one past the last group seen, or 0 if none was seen.
            if(courseArr.isEmpty())
            {
            	if(orgCoursePos < orgCourseArr.size())
	    		{
	    			UserPlanCourse orgData = orgCourseArr.get(orgCoursePos);
	    			orgCoursePos ++;
	    			initData = new UserPlanCourse(new JSONObject(orgData.ToMap()));
	    		}
	    		else
	    		{
	    			initData = new UserPlanCourse();
	    		}
	    		
                initData.userPlanId = userPlanData.userPlanId;
            	initData.courseId = -1;
            	initData.trainNum = -1;
            	
            	trainNum ++;
            	courseArr.add(initData);
            }
    		
    		
    		// Second pass: walks the seven days in their new order, flushing and opening groups;
    		// days not yet started are skipped.
    		for(int i = 0; i < mSortItems.size(); i++)
    		{
    			UITrainPlanSortItem setItem = mSortItems.get(i);
    			
    			if(!setItem.getIsStart())
    			{
    				continue;
    			}
    			
    			// Rest day: a first record that is a placeholder but carries a trainNum other than
    			// -1 replaces the open group with one record copying it. The group is flushed
    			// first when it has content. Either way the rest count grows by one.
    			if(setItem.getIsRest())
    			{
    			    ArrayList<UserPlanCourse> setCourseArr = setItem.getUserPlanCourses();
    			    
    			    if(!setCourseArr.isEmpty())
    			    {
    			    	if(setCourseArr.get(0).courseId == -1)
    			    	{
    			    		if(setCourseArr.get(0).trainNum != -1)
    				    	{
    			        		// Reused as the replacement record when no flush happens, so the
    			        		// open group's first record is rewritten in place.
    			        		UserPlanCourse cloneData = courseArr.get(0);
    			        		
    			        		
    				    		// Flush: stamp the group number and counts on every record, move
    				    		// them to allCourseArr, advance trainNum, reset the counters and
    				    		// take the next template.
    				    		if(restDays + (startCreate ? 1 : 0) > 0)
    				    		{
    				    			for(UserPlanCourse courseData : courseArr)
    				        		{
    				        			courseData.userTrainNum = trainNum;
    				        			
    				        			courseData.restDays = restDays;
    				        			courseData.leaveDays = leaveDays;
    				        		}
    				        		
    				        		allCourseArr.addAll(courseArr);
    				        		
    				        		courseArr.clear();
    				        		
    				        		trainNum ++;
    				        		restDays = 0;
    				        		leaveDays = 0;
    				        		startCreate = false;
    				        		
    				        		if(orgCoursePos < orgCourseArr.size())
    				        		{
    				        			UserPlanCourse orgData = orgCourseArr.get(orgCoursePos);
    				        			orgCoursePos ++;
    				        			cloneData = new UserPlanCourse(new JSONObject(orgData.ToMap()));
    				        		}
    				        		else
    				        		{
    				        			cloneData = new UserPlanCourse();
    				        		}
    				    		}
    			        		
    			        		UserPlanCourse cloneCourseData = setCourseArr.get(0);
				        		
				        		UserPlanCourse courseData = cloneData;
				        		
				        		courseArr.clear();
				        		
				        		courseData.userPlanId = cloneCourseData.userPlanId;
				        		courseData.courseId = cloneCourseData.courseId;
				        		courseData.trainSort = cloneCourseData.trainSort;
				        		courseData.isFinish = cloneCourseData.isFinish;
				        		courseData.trainNum = cloneCourseData.trainNum;
				        		courseData.userTrainNum = trainNum;
				        		
				        		courseArr.add(courseData);
    				    	}
    			    	}
    			    }

    				restDays ++;
    			}
    			else if(setItem.getIsLeave())
    			{
    				// Leave day: a group with content is flushed and a placeholder group opened;
    				// the leave day then counts toward whichever group is open.
    				if(restDays + (startCreate ? 1 : 0) > 0)
		    		{
    					for(UserPlanCourse courseData : courseArr)
		        		{
		        			courseData.userTrainNum = trainNum;
		        			
		        			courseData.restDays = restDays;
		        			courseData.leaveDays = leaveDays;
		        		}
		        		
		        		allCourseArr.addAll(courseArr);
					    
                		courseArr.clear();
					    
						trainNum ++;
						restDays = 0;
						leaveDays = 0;
						startCreate = false;
						
		        		
		        		UserPlanCourse cloneData;
						
						if(orgCoursePos < orgCourseArr.size())
		        		{
		        			UserPlanCourse orgData = orgCourseArr.get(orgCoursePos);
		        			orgCoursePos ++;
		        			cloneData = new UserPlanCourse(new JSONObject(orgData.ToMap()));
		        		}
		        		else
		        		{
		        			cloneData = new UserPlanCourse();
		        		}
						
				        cloneData.userPlanId = userPlanData.userPlanId;
				        cloneData.courseId = -1;
				        cloneData.trainNum = -1;
				        courseArr.add(cloneData);
		    		}
    				
    				leaveDays ++;
    			}
    			else
    			{
    				
    				// Training day: the open group is flushed when it has rest days, or when it
    				// holds a different real course (&& binds tighter than ||). Adjacent days with
    				// the same first courseId and no rest between share one group, and a
    				// placeholder group is simply filled.
    				if(!courseArr.isEmpty())
    				{
    					if(restDays > 0 || courseArr.get(0).courseId != setItem.getUserPlanCourses().get(0).courseId
    							&& courseArr.get(0).courseId != -1)
            			{
        					for(UserPlanCourse courseData : courseArr)
	    	        		{
        						courseData.userTrainNum = trainNum;
	    	        			
	    	        			courseData.restDays = restDays;
	    	        			courseData.leaveDays = leaveDays;
	    	        		}
        					
	    	        		allCourseArr.addAll(courseArr);
        					
                    		courseArr.clear();
					        
					        restDays = 0;
					        leaveDays = 0;
					        
        					trainNum ++;
            			}
    				}
    				
    				ArrayList<UserPlanCourse> setCourseArr = setItem.getUserPlanCourses();
    				
    				// The day's records overwrite the group's entries by index, and extra ones
    				// come from the next templates; entries past the day's count stay as they
    				// were.
    				for(int j = 0; j < setCourseArr.size(); j++)
    				{
    					UserPlanCourse cloneCourseData = setCourseArr.get(j);
    					UserPlanCourse courseData = null;
    					
    					if(courseArr.size() > j)
		        		{
        					courseData = courseArr.get(j);
		        		}
    					else
					    {
						    UserPlanCourse cloneData;
						    
						    if(orgCoursePos < orgCourseArr.size())
		    	    		{
		    	    			UserPlanCourse orgData = orgCourseArr.get(orgCoursePos);
		    	    			orgCoursePos ++;
		    	    			cloneData = new UserPlanCourse(new JSONObject(orgData.ToMap()));
		    	    		}
		    	    		else
		    	    		{
		    	    			cloneData = new UserPlanCourse();
		    	    		}
							
        					courseData = cloneData;
        					courseArr.add(courseData);
					    }
    					
    					
    					courseData.userPlanId = cloneCourseData.userPlanId;
			        	courseData.courseId = cloneCourseData.courseId;
			        	courseData.trainSort = cloneCourseData.trainSort;
			        	courseData.isFinish = cloneCourseData.isFinish;
			        	courseData.trainNum = cloneCourseData.trainNum;
			        	courseData.userTrainNum = trainNum;
	        		}
        			
        			// Marks the open group as holding a training day.
        			startCreate = true;
    			}
    		}
    		
    		// Continue with the days after the sorted week until the plan ends
    		for(int i = 7; ; i++)
    		{
        		// 1000L makes the product long because i has no upper bound here; offsets 0 to 6
        		// came from the sorted week.
        		long tmpDate = date + i * 3600 * 24 * 1000L;
        		ArrayList<UserPlanCourse> courseDataArr = new ArrayList<>();
        		// Reads the stored schedule for this date, using the state codes noted in
        		// InitData.
        		int state = LogicMgr.Get(LogicTrain.class).getUserPlanCourse(tmpDate, courseDataArr);
        		
    			// Rest day: handled as in the week pass, but with the stored day's records.
    			if(state == 2)
    			{
    				if(!courseDataArr.isEmpty() && courseDataArr.get(0).courseId == -1)
					{
    					if(courseDataArr.get(0).trainNum != -1)
    					{
    	            		UserPlanCourse cloneData = courseArr.get(0);
				    		if(restDays + (startCreate ? 1 : 0) > 0)
				    		{
				    			for(UserPlanCourse courseData : courseArr)
				        		{
				        			courseData.userTrainNum = trainNum;
				        			
				        			courseData.restDays = restDays;
				        			courseData.leaveDays = leaveDays;
				        		}
				        		
				        		allCourseArr.addAll(courseArr);
				        		
				        		courseArr.clear();
				        		
				        		trainNum ++;
				        		restDays = 0;
				        		leaveDays = 0;
				        		startCreate = false;
				        		
				        		if(orgCoursePos < orgCourseArr.size())
				        		{
				        			UserPlanCourse orgData = orgCourseArr.get(orgCoursePos);
				        			orgCoursePos ++;
				        			cloneData = new UserPlanCourse(new JSONObject(orgData.ToMap()));
				        		}
				        		else
				        		{
				        			cloneData = new UserPlanCourse();
				        		}
				    		}
	            		
	            			UserPlanCourse cloneCourseData = courseDataArr.get(0);
          			
		            		UserPlanCourse courseData = cloneData;
		            		
		            		courseArr.clear();
		            		
		            		courseData.userPlanId = cloneCourseData.userPlanId;
		            		courseData.courseId = cloneCourseData.courseId;
		            		courseData.trainSort = cloneCourseData.trainSort;
		            		courseData.isFinish = cloneCourseData.isFinish;
		            		courseData.trainNum = cloneCourseData.trainNum;
		            		courseData.userTrainNum = trainNum;
		            		
		            		courseArr.add(courseData);
    					}
					}
    				
    				restDays ++;
    			}
    			else if(state == 3)
    			{
    				// Leave day: the same flush-and-placeholder step as in the week pass.
    				if(restDays + (startCreate ? 1 : 0) > 0)
		    		{
    					for(UserPlanCourse courseData : courseArr)
		        		{
		        			courseData.userTrainNum = trainNum;
		        			
		        			courseData.restDays = restDays;
		        			courseData.leaveDays = leaveDays;
		        		}
		        		
		        		allCourseArr.addAll(courseArr);
		        		
                		courseArr.clear();
                		
                		trainNum ++;
                		restDays = 0;
                		leaveDays = 0;
                		startCreate = false;
                		
    					UserPlanCourse cloneData;
						
						if(orgCoursePos < orgCourseArr.size())
		        		{
		        			UserPlanCourse orgData = orgCourseArr.get(orgCoursePos);
		        			orgCoursePos ++;
		        			cloneData = new UserPlanCourse(new JSONObject(orgData.ToMap()));
		        		}
		        		else
		        		{
		        			cloneData = new UserPlanCourse();
		        		}
						
				        cloneData.userPlanId = userPlanData.userPlanId;
				        cloneData.courseId = -1;
				        cloneData.trainNum = -1;
				        courseArr.add(cloneData);
		    		}
    				
    				leaveDays ++;
    			}
    			else if(state == 1)
    			{
    				// A training state with no records ends the pass. The open group is flushed,
    				// then each unused original record becomes its own empty placeholder group
    				// with a new number, and the loop exits.
    				if(courseDataArr.isEmpty())
            		{
    					if(!courseArr.isEmpty())
	            		{
	            			for(UserPlanCourse courseData : courseArr)
			        		{
			        			courseData.userTrainNum = trainNum;
			        			
			        			courseData.restDays = restDays;
			        			courseData.leaveDays = leaveDays;
			        		}
			        		
			        		allCourseArr.addAll(courseArr);
			        		
			        		courseArr.clear();
	            			
	            			trainNum ++;
	            		}
    					
    					for(int j = orgCoursePos; j < orgCourseArr.size(); j++)
		        		{
		        			UserPlanCourse orgData = orgCourseArr.get(j);
		        			UserPlanCourse cloneData = new UserPlanCourse(new JSONObject(orgData.ToMap()));
		        			
		        			cloneData.courseId = -1;
		        			cloneData.trainSort = 0;
		        			cloneData.isFinish = 0;
		        			cloneData.userTrainNum = trainNum;
		        			cloneData.trainNum = -1;
		        			cloneData.restDays = 0;
		        			cloneData.leaveDays = 0;
		        			
		        			allCourseArr.add(cloneData);
		        			
		        			trainNum ++;
		        		}
    					
    					break;
            		}
            		else
            		{
            			// The day merges into the open group when that group is empty, or has no
            			// rest days and holds the same first course or a placeholder; otherwise
            			// the group is flushed and a new one is built from fresh templates.
            			if(courseArr.isEmpty() || 
        					(restDays == 0 &&
        					 (courseArr.get(0).courseId == courseDataArr.get(0).courseId
        					 || courseArr.get(0).courseId == -1)))
                		{	
                			for(int j = 0; j < courseDataArr.size(); j++)
                    		{
                    			UserPlanCourse cloneCourseData = courseDataArr.get(j);
                    			UserPlanCourse courseData = null;
                    			
                    			if(courseArr.size() > j)
    		            		{
                    				courseData = courseArr.get(j);
    		            		}
                    			else
						    	{
                    				UserPlanCourse cloneData;
                    				
    							    if(orgCoursePos < orgCourseArr.size())
    	    			    		{
    							    	UserPlanCourse orgData = orgCourseArr.get(orgCoursePos);
    	    			    			orgCoursePos ++;
    	    			    			cloneData = new UserPlanCourse(new JSONObject(orgData.ToMap()));
    	    			    		}
    	    			    		else
    	    			    		{
    	    			    			cloneData = new UserPlanCourse();
    	    			    		}
    								
                    				courseData = cloneData;
                    				courseArr.add(courseData);
						    	}
                    			
                    			
                            	courseData.userPlanId = cloneCourseData.userPlanId;
                    			courseData.courseId = cloneCourseData.courseId;
                    			courseData.trainSort = cloneCourseData.trainSort;
                    			courseData.isFinish = cloneCourseData.isFinish;
                    			courseData.trainNum = cloneCourseData.trainNum;
                    			
                    			courseData.userTrainNum = trainNum;
                    		}
                		}
                		else
                		{
                			if(!courseArr.isEmpty())
    	            		{
    	            			for(UserPlanCourse courseData : courseArr)
    			        		{
    			        			courseData.userTrainNum = trainNum;
    			        			
    			        			courseData.restDays = restDays;
    			        			courseData.leaveDays = leaveDays;
    			        		}
    			        		
    			        		allCourseArr.addAll(courseArr);
    			        		
    			        		courseArr.clear();
    	            			
    	                		trainNum ++;
    	                		restDays = 0;
    	                		leaveDays = 0;
    	            		}
                			
                			// The flushed group was cleared, so every entry comes from a new
                			// template.
                			for(int j = 0; j < courseDataArr.size(); j++)
                    		{
                    			UserPlanCourse cloneCourseData = courseDataArr.get(j);
                    			
                    			UserPlanCourse cloneData;
                    			
    							if(orgCoursePos < orgCourseArr.size())
    		    	    		{
    								UserPlanCourse orgData = orgCourseArr.get(orgCoursePos);
    		    	    			orgCoursePos ++;
    		    	    			cloneData = new UserPlanCourse(new JSONObject(orgData.ToMap()));
    		    	    		}
    		    	    		else
    		    	    		{
    		    	    			cloneData = new UserPlanCourse();
    		    	    		}
    							
                    			UserPlanCourse courseData = cloneData;
                    			
                            	courseData.userPlanId = cloneCourseData.userPlanId;
                    			courseData.courseId = cloneCourseData.courseId;
                    			courseData.trainSort = cloneCourseData.trainSort;
                    			courseData.isFinish = cloneCourseData.isFinish;
                    			courseData.trainNum = cloneCourseData.trainNum;
                    			courseData.userTrainNum = trainNum;
                    			
                    			courseArr.add(courseData);
                    		}
                		}
            			
            			startCreate = true;
            		}
    			}
    			else
    			{
    				// Any other state ends the pass as a training day without records does; these
    				// two branches are the only exits, so the loop relies on the stored schedule
    				// reaching such a date.
    				if(!courseArr.isEmpty())
            		{
            			for(UserPlanCourse courseData : courseArr)
		        		{
		        			courseData.userTrainNum = trainNum;
		        			
		        			courseData.restDays = restDays;
		        			courseData.leaveDays = leaveDays;
		        		}
		        		
		        		allCourseArr.addAll(courseArr);
		        		
		        		courseArr.clear();
            			
                		trainNum ++;
                		restDays = 0;
                		leaveDays = 0;
            		}
            		
            		// Unused original records become empty placeholder groups, each with its own
            		// userTrainNum and zero rest and leave days.
            		for(int j = orgCoursePos; j < orgCourseArr.size(); j++)
	        		{
	        			UserPlanCourse orgData = orgCourseArr.get(j);
	        			UserPlanCourse cloneData = new UserPlanCourse(new JSONObject(orgData.ToMap()));
	        			
	        			cloneData.courseId = -1;
	        			cloneData.trainSort = 0;
	        			cloneData.isFinish = 0;
	        			cloneData.userTrainNum = trainNum;
	        			cloneData.trainNum = -1;
	        			cloneData.restDays = 0;
	        			cloneData.leaveDays = 0;
	        			
	        			allCourseArr.add(cloneData);
	        			
	        			trainNum ++;
	        		}
    				
    				break;
    			}
    		}
            

            // With nothing collected, the handler returns without sending and without leaving the
            // screen.
            if (allCourseArr.isEmpty())
            {
    			return;
            }

            // Each record is converted with ToMap, the form sendUpdateUserPlan takes.
            ArrayList<Map<String, Object>> courseDictArr = new ArrayList<>();
            
            for (UserPlanCourse courseData : allCourseArr)
            {
                Map<String, Object> courseDict = courseData.ToMap();

                courseDictArr.add(courseDict);
            }

            LogicMgr.Get(LogicTrain.class).sendUpdateUserPlan(null, courseDictArr);
            
            goBack(false);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent; mContext is set next, before findView and init use it.
		mView = inflater.inflate(R.layout.ixtetec_fragment_plan_sort, null);
		
		mContext = getActivity();
		
		findView();
		
		init();
		
		return mView;
	}
	
	private void findView()
	{
		mViewHead = (UIHead) mView.findViewById(R.id.plan_sort_head);
		mViewDslv = (DragSortGridView) mView.findViewById(R.id.plan_sort_listview);
		mViewConfirm = (TextView) mView.findViewById(R.id.plan_sort_confirm);
	}

	private void init()
	{
		mViewHead.setOnClickButtonListener(OnHead);
		mViewConfirm.setOnClickListener(OnConfirm);
		
		mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_plan_sort_title));
		
		// Items are built before the adapter is attached, so its first getCount already sees them.
		InitData();

		mViewDslv.setDragModel(1); 
		// A single column lays the days out as one vertical list.
		mViewDslv.setNumColumns(1);
		mViewDslv.setAdapter(mAdapter);
	}
	
    /**
     * Builds one item per day for today and the next six days from the stored schedule; with no
     * current plan it shows the sort error tip and goes back.
     */
    private void InitData()
    {
    	if(LogicMgr.Get(LogicTrain.class).getCurUserPlan() == null)
    	{
    		Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_plan_sort_error));
    		goBack(false);
    		return;
    	}

    	// Cleared so a repeated call starts from an empty list.
    	mSortItems.clear();
    	
    	String timeDay = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
		long date = DateUtils.DateToTime("yyyy-MM-dd", timeDay);

    	for (int i = 0; i < 7; i++)
    	{
    		// Day i starts i whole days after the start of today; the int product stays in range
    		// for i up to 6.
    		long time = date + i * 3600 * 24 * 1000;
    		ArrayList<UserPlanCourse> courseArr = new ArrayList<>();
    		// state: 1 training day, 2 rest day, 3 leave day, 4 plan not started
    		int state = LogicMgr.Get(LogicTrain.class).getUserPlanCourse(time, courseArr);
    		
    		UITrainPlanSortItem item = new UITrainPlanSortItem(mContext, this);
    		
            // Training day with records: the item is locked only when every record has isFinish 1;
            // a training state with no records falls through to the final else.
            if (state == 1 && courseArr.size() > 0)
            {
            	item.setIsRest(false);
            	item.setIsLeave(false);
            	item.setIsStart(true);
            	
            	item.setUserPlanCourses(courseArr);

                boolean isAllFinish = true;

                for (UserPlanCourse courseData : courseArr)
                {
                    // Any unfinished record clears the flag.
                    isAllFinish = courseData.isFinish == 1 && isAllFinish;
                }


                item.setIsLock(isAllFinish);
            }
            else if (state == 3)
            {
            	// Leave day: shown locked and given no records.
            	item.setIsLock(true);
            	item.setIsRest(false);
            	item.setIsLeave(true);
            	item.setIsStart(true);
            }
            else if (state == 2)
            {
            	// Rest day: unlocked, and it keeps its records, which the confirm handler checks
            	// for placeholder markers.
            	item.setIsLock(false);
            	item.setIsRest(true);
            	item.setIsLeave(false);
            	item.setIsStart(true);
            	
            	item.setUserPlanCourses(courseArr);
            }
            else if (state == 4)
            {
            	// Marked not started, so the confirm handler skips it, and shown locked.
            	item.setIsLock(true);
            	item.setIsRest(false);
            	item.setIsLeave(false);
            	item.setIsStart(false);
            }
            else
            {
            	// Any other result stops building, leaving fewer than seven items.
            	return;
            }
            
            
            // The date is the item's day slot; onDataModelMove keeps dates tied to positions from
            // here on.
            item.setDate(time);
            item.LoadInfo();
            
            mSortItems.add(item);
    	}
    	
    }
    
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

}
