/*
 * Groups RxJava subscribers under string tags in one process-wide registry, so unSubcribe(tag) can
 * cancel a whole group at once. Subscribers are held by weak references, so registering one does
 * not keep it alive.
 */
package com.solrino.www.uxinott.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Subscriber;

public class RJUnSubHelper {

    private static volatile RJUnSubHelper instance;
    private Map<String,List<WeakReference<Subscriber>>> map = new ConcurrentHashMap<>();

    private RJUnSubHelper(){}

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock once the instance
     * exists.
     */
    public static RJUnSubHelper getInstance(){
        if(instance == null){
            synchronized (RJUnSubHelper.class){
                if(instance == null){
                    instance = new RJUnSubHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the subscriber unchanged so the call can wrap it inline. A null tag or subscriber is
     * returned without being stored, and a repeated subscriber is stored again.
     */
    public Subscriber sub(String  tag, Subscriber subscriber){
        if(subscriber == null || tag == null){
            return subscriber;
        }
        List<WeakReference<Subscriber>> subscriberList;
        if(!map.containsKey(tag)){
            subscriberList = new ArrayList<>();
            map.put(tag,subscriberList);
        }else{
            subscriberList = map.get(tag);
        }
        subscriberList.add(new WeakReference(subscriber));

        return subscriber;
    }

    public void unSubcribe(String tag){
        if(tag == null){
            return;
        }

        // Entries already collected or unsubscribed are skipped, and the tag is then dropped, so a
        // second call for it does nothing.
        List<WeakReference<Subscriber>> list = map.get(tag);
        if(list != null){
            for (WeakReference<Subscriber> subscriber : list) {
                Subscriber sb = subscriber.get();
                if(sb != null && !sb.isUnsubscribed()){
                    sb.unsubscribe();
                }
            }
            map.remove(tag);
        }
    }
}
