/*
 * Turns a response string into an instance of the requested class.
 */
package com.solrino.www.uxinott.frame.http.okhttp.callback;

public interface IGenericsSerializator
{
    <T> T transform(String response, Class<T> classOfT);
}
