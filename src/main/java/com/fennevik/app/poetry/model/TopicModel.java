/*
 * Typed view of a server Topic object, where each getter reads one stored key. End time, title,
 * flags, counts and kind codes pass through as stored. The getters that reach a linked file or
 * channel return "" when it is missing instead of throwing.
 */
package com.fennevik.app.poetry.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.util.Date;

@AVClassName("Topic")
public class TopicModel extends AVObject {

    public Date getEndtime(){
       return getDate("endTime");
    }


    public String getTitle(){
        return getString("title");
    }

    public String getDesc(){
        return getString("desc");
    }

    public Boolean isTop(){
        return  getBoolean("top");
    }

    public Boolean isHide(){
        return  getBoolean("hide");
    }

    /**
     * Any failure, such as no cover file being set, prints the trace and gives "".
     */
    public String getCover(){
        try {
            return getAVFile("cover").getUrl();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Gives "" rather than null when no channel is linked, so callers can compare it directly.
     */
    public String getChannel() {
        return getAVObject("channel") == null ? "" : getAVObject("channel").getObjectId();
    }

    public String getChannelName() {
        return getAVObject("channel") == null ? "" : getAVObject("channel").getString("name");
    }

    public int getItemCounts(){
        return getInt("itemsCount");
    }

    public int getKind(){
        return getInt("kind");
    }

    public int getSubKind(){
        return getInt("subKind");
    }

    public int contentKind(){
        return getInt("contentKind");
    }

    public String getKeyWord(){
        return getString("keyword");
    }

    public Boolean hasTimeLimit(){
        return getBoolean("hasTimeLimit");
    }
}
