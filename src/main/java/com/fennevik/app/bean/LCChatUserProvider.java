/*
 * Supplies chat profiles to the LeanCloud chat kit from users stored in Bmob. When the class is
 * first loaded, a static block starts an asynchronous paged query of User rows. Each row becomes
 * an LCChatKitUser whose id is the username, and all pages accumulate in the shared static
 * partUsers list. fetchProfiles and getAllUsers only read that list, so until the callbacks arrive
 * they see fewer users or none; getInstance hands out a single provider that keeps no state of its
 * own.
 */
package com.fennevik.app.bean;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;
import cn.leancloud.chatkit.cache.LCIMProfileCache;

import java.util.ArrayList;
import java.util.List;

public class LCChatUserProvider implements LCChatProfileProvider {
    private static LCChatUserProvider lcChatUserProvider;

    private static List<LCChatKitUser> partUsers = new ArrayList<>();

    static {
        BmobQuery<User> query = new BmobQuery<>();
        query.addWhereNotEqualTo("objectId", "");
        query.setLimit(499);
        query.findObjects(new FindListener<User>() {
            @Override
            public void done(List<User> users, BmobException e) {
                if (e == null) {
                    // The first page resets the list and also puts each user into the chat kit's
                    // profile cache; pages fetched by loadMore are only appended to the list.
                    partUsers.clear();
                    for (User user : users) {
                        LCChatKitUser lcChatKitUser = new LCChatKitUser(user.getUsername(),user.getNickname(),user.getUserImg());
                        LCIMProfileCache.getInstance().cacheUser(lcChatKitUser);
                        partUsers.add(lcChatKitUser);
                    }
                    if(users.size() == 499) {
                        loadMore(1);
                    }
                }
            }
        });
    }

    public static synchronized LCChatUserProvider getInstance() {
        if (null == lcChatUserProvider) {
            lcChatUserProvider = new LCChatUserProvider();
        }
        return lcChatUserProvider;
    }

    private LCChatUserProvider() {
    }

    /**
     * Fetches page loadnum by skipping 499 rows per earlier page and recurses while pages come
     * back full; e.g. 1200 users give pages of 499, 499 (skip 499) and 202 (skip 998), then paging
     * stops. A failed page ends paging silently.
     */
    private static void loadMore(int loadnum) {
        BmobQuery<User> query = new BmobQuery<>();
        query.addWhereNotEqualTo("objectId", "");
        query.setLimit(499);
        query.setSkip(499 * loadnum);
        query.findObjects(new FindListener<User>() {
            @Override
            public void done(List<User> users, BmobException e) {
                if (e == null) {
                    for (User user : users) {
                        partUsers.add(new LCChatKitUser(user.getUsername(),user.getNickname(),user.getUserImg()));
                    }
                    if(users.size() == 499) {
                        loadMore(loadnum + 1);
                    }
                }
            }
        });
    }

    /**
     * For each requested id, searches the list linearly; ids with no match are skipped, so the
     * callback can receive fewer profiles than were asked for, and it is always given a null
     * error.
     */
    @Override
    public void fetchProfiles(List<String> list, LCChatProfilesCallBack lcChatProfilesCallBack) {
        List<LCChatKitUser> myPartUsers = new ArrayList<LCChatKitUser>();
        for(String username: list){
            for(LCChatKitUser p: partUsers){
                if(p.getUserId().equals(username)){
                    myPartUsers.add(p);
                    break;
                }
            }
        }
        lcChatProfilesCallBack.done(myPartUsers,null);
    }

    /**
     * Returns the live shared list itself, which the paging callbacks keep changing.
     */
    @Override
    public List<LCChatKitUser> getAllUsers() {
        return partUsers;
    }
}
