/*
 * Marks an object that can hand out its CookieStore.
 */
package com.solrino.www.uxinott.frame.http.okhttp.cookie.store;

public interface HasCookieStore
{
    CookieStore getCookieStore();
}
