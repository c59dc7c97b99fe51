/*
 * Collects Command entries whose times are offsets from a start set by initSaveCommand, and
 * appends them to the list that call supplied.
 */
package com.solrino.www.uxinott.modules.virtualimage.holder;

import com.solrino.www.uxinott.modules.virtualimage.bean.Command;

import java.util.ArrayList;
import java.util.List;

public class SaveCommandHolder {
    public List<Command> list = new ArrayList<>();
    private long startTime;

    /**
     * 设置指令列表和起始时间，之后添加的指令时间都相对于该起始时间
     *
     * @param originList 指令列表
     * @param time       起始时间
     */
    public void initSaveCommand(List<Command> originList, long time) {
        this.list = originList;
        this.startTime = time;
    }

    public void addSaveCommand(long currentTime, String string) {
        // Offset example: with a start of 1000 and a currentTime of 1250, the command gets 250.
        // Before any init call, startTime is 0, so the raw time is kept.
        Command command = new Command(currentTime - startTime, string);
        list.add(command);
    }
}
