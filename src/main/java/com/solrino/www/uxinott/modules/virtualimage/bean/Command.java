package com.solrino.www.uxinott.modules.virtualimage.bean;

import java.io.Serializable;

/**
 * One recorded command: when it happened, in milliseconds from the recording's start, and the
 * command text.
 */
public class Command implements Serializable {
    /**
     * Command is Serializable, so renaming or retyping these fields changes its serialized form.
     */
    public long time;
    public String command;

    public Command(long time, String command) {
        this.time = time;
        this.command = command;
    }
}
