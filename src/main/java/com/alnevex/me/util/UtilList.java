/*
 * List helpers that tolerate null where they check for it: sorted insertion, and in-place sorting
 * in ascending (TYPE_UP) or descending order. They also give bounds-checked get and remove,
 * filtering through MeFilter, and an intersection. Only copy and getIntersection write into a list
 * other than the one passed in.
 */
package com.alnevex.me.util;

import com.alnevex.me.interfac.MeFilter;

import java.util.ArrayList;
import java.util.List;

public class UtilList {

    public static final int TYPE_UP = 0;
    public static final int TYPE_DOWN = 1;

    /**
     * Inserts bean before the first element that orders after it. A list already sorted the same
     * way stays sorted, and equal elements keep their arrival order. Any type other than 0 acts as
     * descending. Example: ascending [1,3,5] with 4 stops at index 2 and gives [1,3,4,5].
     */
    public static <T extends Comparable<T>> void addBySort(List<T> list, T bean, int type) {
        for (int i = 0; i < list.size(); i++) {
            int contrast = list.get(i).compareTo(bean);
            contrast = type == 0?contrast:0-contrast;
            if (contrast > 0) {
                list.add(i, bean);
                return;
            }
        }
        list.add(bean);
    }


    /**
     * Selection sort in place: each pass finds the smallest remaining element (the largest when
     * descending) and swaps it into position i. The cost grows with the square of the size, and
     * the swaps do not keep equal elements in their original order.
     */
    public static <T extends Comparable<T>> void sort(List<T> list, int type) {
        for (int i = 0; i < list.size() - 1; i++) {
            int min = i;
            for (int j = i; j < list.size() - 1; j++) {
                T minT = list.get(min);
                T nextT = list.get(j + 1);
                int contrast = minT.compareTo(nextT);
                contrast = type == 0?contrast:0-contrast;
                if (contrast > 0) {
                    min = j + 1;
                }
            }
            if (min != i) {
                T temp = list.get(min);
                list.set(min, list.get(i));
                list.set(i, temp);
            }
        }

    }

    public static boolean isNotEmpty(List list) {
        return list != null && list.size() > 0;
    }


    /**
     * This method and the index remove below return null for a null list or an index out of range
     * instead of throwing.
     */
    public static <T> T get(List<T> list, int position) {
        T model = null;
        if (list != null && position >= 0 && list.size() > position) {
            model = list.get(position);
        }
        return model;
    }

    public static <T> T remove(List<T> list, int position) {
        T model = null;
        if (list != null && position >= 0 && list.size() > position) {
            model = list.remove(position);
        }
        return model;
    }

    public static <T> boolean remove(List<T> list, T model) {
        boolean remove = false;
        if (list != null && model != null) {
            remove = list.remove(model);
        }
        return remove;
    }


    /**
     * toList is cleared first. Elements the filter rejects are skipped, and a null filter copies
     * everything.
     */
    public static <T> void copy(List<T> formList, List<T> toList, MeFilter<T> meFilter) {
        toList.clear();
        for (T t : formList) {
            if (meFilter != null && !meFilter.filter(t)) {
                continue;
            }
            toList.add(t);
        }
    }

    public static <T> void filter(List<T> list, MeFilter<T> meFilter) {
        if (meFilter == null) {
            return;
        }
        // Walks backward so that removing index i does not shift elements not yet visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!meFilter.filter(list.get(i))) {
                list.remove(i);
            }
        }
    }

    /**
     * The result follows the larger list's order and keeps its duplicates: [1,2,2,3] with [2,3]
     * gives [2,2,3]. When the sizes are equal, list2 is the one walked.
     */
    public static <T> List<T> getIntersection(List<T> list1, List<T> list2) {
        ArrayList<T> result = new ArrayList<>();
        List<T> subList = list1.size() > list2.size() ? list1 : list2;
        // check each element against the other list
        List<T> otherList = subList == list1 ? list2 : list1;
        for (T t : subList) {
            if (otherList.contains(t)) {
                result.add(t);
            }
        }
        return result;
    }
}
