/*
 * Wraps one announcement as three public strings; getNews builds the banner's list from the values
 * held in config.
 */
package com.fennevik.app.utils;

import com.fennevik.app.config.config;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the announcement banner: its name (for example 公告), its text and its time.
 */
public class DataBean {
    public String name;
    public String title;
    public String time;

    public DataBean(String name, String title, String time) {
        this.name = name;
        this.title = title;
        this.time = time;
    }

    /**
     * The three announcements that SyncServerUtil keeps in config.
     */
    public static List<DataBean> getNews() {
        // Builds a new list on every call, always three items in the order 1, 2, 3, read from
        // config as it stands at that moment.
        List<DataBean> list = new ArrayList<>();
        list.add(new DataBean(config.News1Name, config.News1, config.News1Time));
        list.add(new DataBean(config.News2Name, config.News2, config.News2Time));
        list.add(new DataBean(config.News3Name, config.News3, config.News3Time));
        return list;
    }
}
