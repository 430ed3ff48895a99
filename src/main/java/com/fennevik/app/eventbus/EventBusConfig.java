/*
 * Holds shared integer constants used as event codes.
 */
package com.fennevik.app.eventbus;

public class EventBusConfig {
    /*声音相关*/
    public static final int SOUND_FEED_RECORD_FINISH=200029;//吟诵完毕

}
