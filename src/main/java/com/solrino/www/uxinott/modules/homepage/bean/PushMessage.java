/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.solrino.www.uxinott.modules.homepage.bean;

public class PushMessage {
}
