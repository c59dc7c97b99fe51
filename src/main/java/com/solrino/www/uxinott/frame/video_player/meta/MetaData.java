package com.solrino.www.uxinott.frame.video_player.meta;

/**
 * Marker type with no members.
 */
public interface MetaData {
}
