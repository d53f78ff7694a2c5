/*
 * Null-tolerant emptiness checks, plus copies of raw lists and maps into new typed ones. Each
 * element is cast with Class.cast, so a wrong type throws ClassCastException while copying.
 */
package com.ixtetec.ixtetec.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CollectionUtil {

    public static boolean isEmpty(Map<?,?> hashMap){
        return hashMap==null||hashMap.isEmpty();
    }

    public static boolean isEmpty(Collection<?> list){
        return list==null||list.isEmpty();
    }

    /**
     * Null input gives null, and so does any list that is neither an ArrayList nor a LinkedList,
     * such as one from Arrays.asList. Null elements pass through, since Class.cast accepts null.
     */
    public static <T> List<T> castList(Object obj, Class<T> clazz)  
    {  
        List<T> result = null;  
        if(obj==null)
        	return null;
        if(obj instanceof ArrayList<?>)  
        {  
            result = new ArrayList<T>();  
            for(Object o: (List<?>) obj)  
            {   
                result.add(clazz.cast(o));  
            }
        }else if(obj instanceof LinkedList<?>){
            result = new LinkedList<T>();
            for(Object o: (LinkedList<?>) obj)
            {   
                result.add(clazz.cast(o));  
            }
        }
        return result;  
    }

    /**
     * Only HashMap instances and their subclasses are copied; any other non-null object gives an
     * empty map, not null.
     */
    public static <K, V> HashMap<K, V> castHashMap(Object obj, Class<K> K, Class<V> V)
    {
    	
    	if(obj == null)
    		return null;
    	HashMap<K, V> result = new HashMap<K, V>();
    	if(obj instanceof HashMap)
    	{
    		for(Object o : ((HashMap)obj).keySet())
        	{
        		result.put(K.cast(o), V.cast(((HashMap)obj).get(o)) ) ;
        	}
    	}
        return result;  
    } 
}
