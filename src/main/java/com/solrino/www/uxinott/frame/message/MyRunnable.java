/*
 * A Runnable that is also Serializable, used as the message buttons' actions.
 */
package com.solrino.www.uxinott.frame.message;

import java.io.Serializable;

public interface MyRunnable extends Serializable, Runnable {
}
