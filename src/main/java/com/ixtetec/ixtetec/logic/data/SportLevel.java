/*
 * Holds one sport level record and turns it into display values. The instance fields are set by
 * the caller or copied from another record with set, and getProgress, getCountString and
 * getTimeString read them to give a progress fraction, a count label and a date label. The two
 * static maps are shared by every instance. getLevelResId and getLevelSmallResId use them to pick
 * a badge drawable by sport type and level index, from a large set or a small set. Entity and
 * Entity1 only wrap lists of records.
 */
package com.ixtetec.ixtetec.logic.data;

import com.alnevex.me.util.UtilDate;
import com.ixtetec.ixtetec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportLevel
{
    public int        id;
    public int        type;
    /**
     * Default name for a record whose name has not been set or copied in.
     */
    public String     name        = "R0";
    /**
     * Threshold where this level starts. getProgress measures the current value from here.
     */
    public int        num;
    public int        userCount;
    /**
     * Threshold of the following level. getProgress reads 0, or a value equal to num, as having no
     * further level and reports full progress.
     */
    public int        nextNumber;
    public int        levelId;
    /**
     * Time in seconds: getTimeString multiplies it by 1000 before formatting. Zero or less means
     * no time is set.
     */
    public long       time        = 0;

    /**
     * A non-static inner class, so Java code can only create it through an existing SportLevel
     * instance.
     */
    public class Entity
    {
        public List<SportLevel> levels;
    }

    public class Entity1
    {
        public List<SportLevel> userLevels;
    }

    /**
     * Copies every field from data into this record. A null argument leaves this record unchanged.
     * The name reference is shared, not copied, which is harmless because String is immutable.
     */
    public void set(SportLevel data)
    {
        if (data == null)
            return;
        id = data.id;
        type = data.type;
        name = data.name;
        num = data.num;
        userCount = data.userCount;
        nextNumber = data.nextNumber;
        levelId = data.levelId;
        time = data.time;
    }

    // Level badge drawables, keyed by sport type
    public static Map<Integer, ArrayList<Integer>> levelResIdArray = new HashMap<Integer, ArrayList<Integer>>()
    {{
        // Key 1 holds run badges for indexes 0 to 10 (11 entries). An index outside that range
        // makes getLevelResId throw IndexOutOfBoundsException.
        put(1, new ArrayList<Integer>()
        {{
            add(R.drawable.ixtetec_level_run_0);
            add(R.drawable.ixtetec_level_run_1);
            add(R.drawable.ixtetec_level_run_2);
            add(R.drawable.ixtetec_level_run_3);
            add(R.drawable.ixtetec_level_run_4);
            add(R.drawable.ixtetec_level_run_5);
            add(R.drawable.ixtetec_level_run_6);
            add(R.drawable.ixtetec_level_run_7);
            add(R.drawable.ixtetec_level_run_8);
            add(R.drawable.ixtetec_level_run_9);
            add(R.drawable.ixtetec_level_run_10);
        }});
        // Key 3 holds bike badges for indexes 0 to 10. The keys are not inserted in numeric order,
        // but HashMap lookup does not depend on insertion order.
        put(3, new ArrayList<Integer>()
        {{
            add(R.drawable.ixtetec_level_bike_0);
            add(R.drawable.ixtetec_level_bike_1);
            add(R.drawable.ixtetec_level_bike_2);
            add(R.drawable.ixtetec_level_bike_3);
            add(R.drawable.ixtetec_level_bike_4);
            add(R.drawable.ixtetec_level_bike_5);
            add(R.drawable.ixtetec_level_bike_6);
            add(R.drawable.ixtetec_level_bike_7);
            add(R.drawable.ixtetec_level_bike_8);
            add(R.drawable.ixtetec_level_bike_9);
            add(R.drawable.ixtetec_level_bike_10);
        }});
        // Key 2 holds walk badges for indexes 0 to 10.
        put(2, new ArrayList<Integer>()
        {{
            add(R.drawable.ixtetec_level_walk_0);
            add(R.drawable.ixtetec_level_walk_1);
            add(R.drawable.ixtetec_level_walk_2);
            add(R.drawable.ixtetec_level_walk_3);
            add(R.drawable.ixtetec_level_walk_4);
            add(R.drawable.ixtetec_level_walk_5);
            add(R.drawable.ixtetec_level_walk_6);
            add(R.drawable.ixtetec_level_walk_7);
            add(R.drawable.ixtetec_level_walk_8);
            add(R.drawable.ixtetec_level_walk_9);
            add(R.drawable.ixtetec_level_walk_10);
        }});
        // Key 0 holds course badges for indexes 0 to 20 (21 entries), twice as many levels as run,
        // bike and walk.
        put(0, new ArrayList<Integer>()
        {{
            add(R.drawable.ixtetec_level_course_0);
            add(R.drawable.ixtetec_level_course_1);
            add(R.drawable.ixtetec_level_course_2);
            add(R.drawable.ixtetec_level_course_3);
            add(R.drawable.ixtetec_level_course_4);
            add(R.drawable.ixtetec_level_course_5);
            add(R.drawable.ixtetec_level_course_6);
            add(R.drawable.ixtetec_level_course_7);
            add(R.drawable.ixtetec_level_course_8);
            add(R.drawable.ixtetec_level_course_9);
            add(R.drawable.ixtetec_level_course_10);
            add(R.drawable.ixtetec_level_course_11);
            add(R.drawable.ixtetec_level_course_12);
            add(R.drawable.ixtetec_level_course_13);
            add(R.drawable.ixtetec_level_course_14);
            add(R.drawable.ixtetec_level_course_15);
            add(R.drawable.ixtetec_level_course_16);
            add(R.drawable.ixtetec_level_course_17);
            add(R.drawable.ixtetec_level_course_18);
            add(R.drawable.ixtetec_level_course_19);
            add(R.drawable.ixtetec_level_course_20);
        }});
        // Key 4 holds yoga badges for indexes 0 to 20. The map is a public, mutable static, so any
        // change made to it elsewhere affects every instance.
        put(4, new ArrayList<Integer>()
        {{
            add(R.drawable.ixtetec_level_yoga_0);
            add(R.drawable.ixtetec_level_yoga_1);
            add(R.drawable.ixtetec_level_yoga_2);
            add(R.drawable.ixtetec_level_yoga_3);
            add(R.drawable.ixtetec_level_yoga_4);
            add(R.drawable.ixtetec_level_yoga_5);
            add(R.drawable.ixtetec_level_yoga_6);
            add(R.drawable.ixtetec_level_yoga_7);
            add(R.drawable.ixtetec_level_yoga_8);
            add(R.drawable.ixtetec_level_yoga_9);
            add(R.drawable.ixtetec_level_yoga_10);
            add(R.drawable.ixtetec_level_yoga_11);
            add(R.drawable.ixtetec_level_yoga_12);
            add(R.drawable.ixtetec_level_yoga_13);
            add(R.drawable.ixtetec_level_yoga_14);
            add(R.drawable.ixtetec_level_yoga_15);
            add(R.drawable.ixtetec_level_yoga_16);
            add(R.drawable.ixtetec_level_yoga_17);
            add(R.drawable.ixtetec_level_yoga_18);
            add(R.drawable.ixtetec_level_yoga_19);
            add(R.drawable.ixtetec_level_yoga_20);
        }});
    }};

    // Small (share) level badge drawables, keyed by sport type
    public static Map<Integer, ArrayList<Integer>> levelSmallResIdArray = new HashMap<Integer, ArrayList<Integer>>()
    {{
        // The small map uses the same keys and list lengths as the large map. Indexes that are
        // valid for one are therefore valid for the other, and an entry added to only one map
        // breaks that match.
        put(1, new ArrayList<Integer>()
        {{
            add(R.drawable.ixtetec_share_level_run_0);
            add(R.drawable.ixtetec_share_level_run_1);
            add(R.drawable.ixtetec_share_level_run_2);
            add(R.drawable.ixtetec_share_level_run_3);
            add(R.drawable.ixtetec_share_level_run_4);
            add(R.drawable.ixtetec_share_level_run_5);
            add(R.drawable.ixtetec_share_level_run_6);
            add(R.drawable.ixtetec_share_level_run_7);
            add(R.drawable.ixtetec_share_level_run_8);
            add(R.drawable.ixtetec_share_level_run_9);
            add(R.drawable.ixtetec_share_level_run_10);
        }});
        put(3, new ArrayList<Integer>()
        {{
            add(R.drawable.ixtetec_share_level_bike_0);
            add(R.drawable.ixtetec_share_level_bike_1);
            add(R.drawable.ixtetec_share_level_bike_2);
            add(R.drawable.ixtetec_share_level_bike_3);
            add(R.drawable.ixtetec_share_level_bike_4);
            add(R.drawable.ixtetec_share_level_bike_5);
            add(R.drawable.ixtetec_share_level_bike_6);
            add(R.drawable.ixtetec_share_level_bike_7);
            add(R.drawable.ixtetec_share_level_bike_8);
            add(R.drawable.ixtetec_share_level_bike_9);
            add(R.drawable.ixtetec_share_level_bike_10);
        }});
        put(2, new ArrayList<Integer>()
        {{
            add(R.drawable.ixtetec_share_level_walk_0);
            add(R.drawable.ixtetec_share_level_walk_1);
            add(R.drawable.ixtetec_share_level_walk_2);
            add(R.drawable.ixtetec_share_level_walk_3);
            add(R.drawable.ixtetec_share_level_walk_4);
            add(R.drawable.ixtetec_share_level_walk_5);
            add(R.drawable.ixtetec_share_level_walk_6);
            add(R.drawable.ixtetec_share_level_walk_7);
            add(R.drawable.ixtetec_share_level_walk_8);
            add(R.drawable.ixtetec_share_level_walk_9);
            add(R.drawable.ixtetec_share_level_walk_10);
        }});
        // Key 0 again holds 21 entries, indexes 0 to 20, and key 4 below does the same.
        put(0, new ArrayList<Integer>()
        {{
            add(R.drawable.ixtetec_share_level_course_0);
            add(R.drawable.ixtetec_share_level_course_1);
            add(R.drawable.ixtetec_share_level_course_2);
            add(R.drawable.ixtetec_share_level_course_3);
            add(R.drawable.ixtetec_share_level_course_4);
            add(R.drawable.ixtetec_share_level_course_5);
            add(R.drawable.ixtetec_share_level_course_6);
            add(R.drawable.ixtetec_share_level_course_7);
            add(R.drawable.ixtetec_share_level_course_8);
            add(R.drawable.ixtetec_share_level_course_9);
            add(R.drawable.ixtetec_share_level_course_10);
            add(R.drawable.ixtetec_share_level_course_11);
            add(R.drawable.ixtetec_share_level_course_12);
            add(R.drawable.ixtetec_share_level_course_13);
            add(R.drawable.ixtetec_share_level_course_14);
            add(R.drawable.ixtetec_share_level_course_15);
            add(R.drawable.ixtetec_share_level_course_16);
            add(R.drawable.ixtetec_share_level_course_17);
            add(R.drawable.ixtetec_share_level_course_18);
            add(R.drawable.ixtetec_share_level_course_19);
            add(R.drawable.ixtetec_share_level_course_20);
        }});
        put(4, new ArrayList<Integer>()
        {{
            add(R.drawable.ixtetec_share_level_yoga_0);
            add(R.drawable.ixtetec_share_level_yoga_1);
            add(R.drawable.ixtetec_share_level_yoga_2);
            add(R.drawable.ixtetec_share_level_yoga_3);
            add(R.drawable.ixtetec_share_level_yoga_4);
            add(R.drawable.ixtetec_share_level_yoga_5);
            add(R.drawable.ixtetec_share_level_yoga_6);
            add(R.drawable.ixtetec_share_level_yoga_7);
            add(R.drawable.ixtetec_share_level_yoga_8);
            add(R.drawable.ixtetec_share_level_yoga_9);
            add(R.drawable.ixtetec_share_level_yoga_10);
            add(R.drawable.ixtetec_share_level_yoga_11);
            add(R.drawable.ixtetec_share_level_yoga_12);
            add(R.drawable.ixtetec_share_level_yoga_13);
            add(R.drawable.ixtetec_share_level_yoga_14);
            add(R.drawable.ixtetec_share_level_yoga_15);
            add(R.drawable.ixtetec_share_level_yoga_16);
            add(R.drawable.ixtetec_share_level_yoga_17);
            add(R.drawable.ixtetec_share_level_yoga_18);
            add(R.drawable.ixtetec_share_level_yoga_19);
            add(R.drawable.ixtetec_share_level_yoga_20);
        }});
    }};

    /**
     * Reads only the static map, not this record's fields. For example, (3, 2) returns the bike_2
     * drawable id, and (7, 0) returns -1 because key 7 is absent. A known type with an index out
     * of range throws instead of returning -1.
     */
    public int getLevelResId(int sportType, int index)
    {
        ArrayList<Integer> resIds = levelResIdArray.get(sportType);
        if(resIds != null)
            return resIds.get(index);
        return -1;
    }

    /**
     * Same lookup as getLevelResId, but against the small (share) badge map. It also returns -1
     * for an unknown type.
     */
    public int getLevelSmallResId(int sportType, int index)
    {
        ArrayList<Integer> resIds = levelSmallResIdArray.get(sportType);
        if(resIds != null)
            return resIds.get(index);
        return -1;
    }

    /**
     * Builds a Chinese label meaning "N people have already earned it", with userCount as N.
     */
    public String getCountString()
    {
        return "已有" + userCount + "人获得";
    }

    /**
     * Fraction of the way from num to nextNumber. For example, num=100, nextNumber=300 and
     * current=200 give 100/200 = 0.5. The cast applies before the division, so the division is in
     * float. The result is not clamped: current=50 gives -0.25 and current=400 gives 1.5. The
     * guard returns 1.0 before dividing when the span would be zero.
     */
    public float getProgress(int current)
    {
        if(nextNumber == 0 || nextNumber == num)
            return 1.0f;
        return (float)(current - num) / (nextNumber - num);
    }

    /**
     * Converts time from seconds to milliseconds and formats it as year.month.day through
     * UtilDate. It returns null when no time is set, so callers must handle null.
     */
    public String getTimeString()
    {
        if(time > 0)
            return UtilDate.timeToString(time * 1000, "yyyy.MM.dd");
        return null;
    }
}
