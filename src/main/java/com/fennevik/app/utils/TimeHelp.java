/*
 * Turns a timestamp string in the "yyyy年MM月dd日 HH:mm:ss" pattern into a relative label measured
 * against the device clock. A date in another year gets the full date, and one more than seven
 * days back in the same year gets month and day. Closer dates get "昨天" (yesterday), "N天前" (N days
 * ago), hours, minutes or "刚刚" (just now). The public overload parses the string and the private
 * one compares the result with now.
 */
package com.fennevik.app.utils;

import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.net.ParseException;

import java.util.Date;
import java.util.Locale;

public class TimeHelp {
    public static String format(String strtime){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        long s;
        try {
              s= formatter.parse(strtime).getTime();
        }  catch (android.net.ParseException | java.text.ParseException e) {
            e.printStackTrace();
            // An unparseable string becomes epoch zero, which lies in another year and so comes
            // back as a full date.
            s=0;
        }
        return format(new Date(s));
    }
    private static String format(Date date){
        Calendar calendar=Calendar.getInstance();
        int nowYear=calendar.get(Calendar.YEAR);
        int nowYearDay=calendar.get(Calendar.DAY_OF_YEAR);
        int nowHour=calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute=calendar.get(Calendar.MINUTE);
        int nowSecond=calendar.get(Calendar.SECOND);
        // The current fields must be read before setTime, because it overwrites this same calendar
        // with the target date.
        calendar.setTime(date);
        //先比较年
        if(nowYear!= calendar.get(Calendar.YEAR)){//不知道这里时间这里对不对
            return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(date);
        }else{
            //先比较天
            int differenceDay=nowYearDay-calendar.get(Calendar.DAY_OF_YEAR);
            if(differenceDay>7){
                return new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(date);//这里应该再判断是否是年份的问题 - -
            }

            else if(differenceDay>0){
                if(differenceDay==1){
                    return  "昨天";
                }else{
                    return differenceDay+"天前";
                }
            }else{
                //比较分钟，获得小时
                int hour=calendar.get(Calendar.HOUR_OF_DAY);
                int minute=calendar.get(Calendar.MINUTE);
                int differenceHour=nowHour-hour;
                if(differenceHour>0){
                    // When the current minute hasn't reached the old minute, one hour fewer has
                    // fully passed: now 10:05 against 9:50 gives 60-50+5 = 15 minutes, and 11:05
                    // against 9:50 gives 1 hour.
                    if(nowMinute<minute){
                        if(differenceHour==1){
                            return "" + (60 - minute + nowMinute) + "分钟前";
                        }else{
                            return (differenceHour-1)+ "小时前";
                        }
                    }
                    return differenceHour+"小时前";
                }else{
                    int second=calendar.get(Calendar.SECOND);
                    int differenceMinute=nowMinute-minute;
                    if(differenceMinute>0){
                        // Seconds are borrowed the same way: 10:05:10 against 10:04:40 is under a
                        // minute and returns just now.
                        if(nowSecond<second){
                            if(differenceMinute==1){
                                return "刚刚";
                            }else{
                                return differenceMinute-1+"分钟前";
                            }
                        }
                        return differenceMinute+"分钟前";
                    }else{
                        return "刚刚";
                    }
                }

            }
        }
    }
}
