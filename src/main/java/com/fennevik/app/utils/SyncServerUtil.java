/*
 * Pulls three news records and one topics record from the Bmob backend by fixed object ids and
 * caches them for the app. The news queries run strictly one after another, each started only
 * inside the previous one's success callback. Each one writes its record's name, body and
 * reformatted update date into shared preferences under the News1, News2 or News3 keys. After the
 * third record, all nine stored values are copied into static fields on config. The topics query
 * runs alongside that chain and refills the shared static topics list that getTopics hands out.
 */
package com.fennevik.app.utils;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.fennevik.app.bean.News;
import com.fennevik.app.bean.Topics;
import com.fennevik.app.config.config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncServerUtil {
    /**
     * Shared, mutable list returned by reference from getTopics, so a caller holding it sees its
     * contents replaced when a later topics fetch succeeds.
     */
    public static List<String> topics=new ArrayList<>();
    /**
     * Only dispatches the queries and returns at once; results land later in the listener
     * callbacks, so config and topics are not yet updated when this returns.
     */
    public static void SyncServer(){
        BmobQuery<News> query0 = new BmobQuery<News>();
        String objectId0="0d1633afb6";
        query0.getObject(objectId0, new QueryListener<News>() {
            @Override
            public void done(News object, BmobException e) {
                // On error nothing is written for this record and the next news query never
                // starts, so an early failure leaves the later keys and the config fields
                // unchanged.
                if(e==null){
                    EditSharedPreferences.writeStringToConfig("News1Name",object.getNewsName());
                    EditSharedPreferences.writeStringToConfig("News1",object.getNews());
                    // updatedAt arrives as a "yyyy-MM-dd HH:mm:ss" string and is rewritten as
                    // year, month and day with the 年月日 markers, dropping the time of day.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date=null;
                    try {
                        date = sdf.parse(object.getUpdatedAt());
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                        if (date != null) {
                            String dateString = formatter.format(date);
                            EditSharedPreferences.writeStringToConfig("News1Time",dateString);
                        }
                    } catch (ParseException parseException) {
                    }
                    // A parse failure above only skips the News1Time write; the chain still goes
                    // on to the second record.
                    BmobQuery<News> query1 = new BmobQuery<News>();
                    String objectId1="3cffa5fb16";
                    query1.getObject(objectId1, new QueryListener<News>() {
                        @Override
                        public void done(News object, BmobException e) {
                            if(e==null){
                                EditSharedPreferences.writeStringToConfig("News2Name",object.getNewsName());
                                EditSharedPreferences.writeStringToConfig("News2",object.getNews());
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date=null;
                                try {
                                    date = sdf.parse(object.getUpdatedAt());
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                                    if (date != null) {
                                        String dateString = formatter.format(date);
                                        EditSharedPreferences.writeStringToConfig("News2Time",dateString);
                                    }
                                } catch (ParseException parseException) {
                                }
                                BmobQuery<News> query2 = new BmobQuery<News>();
                                String objectId2="55556ae33e";
                                query2.getObject(objectId2, new QueryListener<News>() {
                                    @Override
                                    public void done(News object, BmobException e) {
                                        if(e==null){
                                            EditSharedPreferences.writeStringToConfig("News3Name",object.getNewsName());
                                            EditSharedPreferences.writeStringToConfig("News3",object.getNews());
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date date=null;
                                            try {
                                                date = sdf.parse(object.getUpdatedAt());
                                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                                                if (date != null) {
                                                    String dateString = formatter.format(date);
                                                    EditSharedPreferences.writeStringToConfig("News3Time",dateString);
                                                }
                                                // Values are read back from preferences rather than
                                                // from the fetched objects, so a key never written,
                                                // such as a Time key whose date failed to parse,
                                                // falls back to the default given here.
                                                config.News1 = EditSharedPreferences.readStringFromConfig("News1", "");
                                                config.News1Name = EditSharedPreferences.readStringFromConfig("News1Name", "公告");
                                                config.News1Time= EditSharedPreferences.readStringFromConfig("News1Time", "2021年10月8日");//news1的时间
                                                config.News2 = EditSharedPreferences.readStringFromConfig("News2", "");
                                                config.News2Name = EditSharedPreferences.readStringFromConfig("News2Name", "官方活动");
                                                config.News2Time= EditSharedPreferences.readStringFromConfig("News2Time", "2021年10月8日");//news2的时间
                                                config.News3 = EditSharedPreferences.readStringFromConfig("News3", "");
                                                config.News3Name = EditSharedPreferences.readStringFromConfig("News3Name", "新版本预告");
                                                config.News3Time= EditSharedPreferences.readStringFromConfig("News3Time", "2021年10月8日");//news3的时间
                                            } catch (ParseException parseException) {
                                                // If the third record's date cannot be parsed, the
                                                // refresh above is skipped and config keeps its
                                                // previous values even though preferences were
                                                // already updated.
                                                return;
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        // Started right after the first news query is dispatched, not after the chain, so topics
        // and news finish independently and in no fixed order.
        BmobQuery<Topics> query4 = new BmobQuery<Topics>();
        String objectId4="fMcwJJJO";
        query4.getObject(objectId4, new QueryListener<Topics>() {
            @Override
            public void done(Topics objects, BmobException e) {
                if(e==null){
                    // Clearing first stops repeated syncs from piling up entries and removes any
                    // placeholders added by getTopics; each server topic gets a "#" prefix, so
                    // "abc" becomes "#abc".
                    topics.clear();
                    for(String s:objects.getTopics()){
                        topics.add("#"+s);
                    }
                }
            }
        });

    }
    public static List<String> getTopics(){
        // Five placeholders go into the shared list itself, so they stay until a successful topics
        // fetch clears them.
        if(topics.size()==0){
            topics.add("#话题一");
            topics.add("#话题二");
            topics.add("#话题三");
            topics.add("#话题四");
            topics.add("#话题五");
        }
        return topics;
    }

}
