/*
 * Builds a four-column grid of collection categories. Each category from CollectionKindsDao
 * becomes a full-width MyModel header, followed by that category's collections as single cells.
 * Categories other than ids "4", "5" and "9" are capped at their first 12 collections. updata
 * clears the list's cached item views so later layouts create fresh ones.
 */
package com.fennevik.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevik.app.R;
import com.fennevik.app.adapter.CollectionKindsAdapter;
import com.fennevik.app.dao.CollectionKindsDao;
import com.fennevik.app.model.CollectionKinds;
import com.fennevik.app.model.Collections;
import com.fennevik.app.model.MyModel;
import com.fennevik.app.utils.Tkshow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentCategory extends BaseCateFrament {
    private RecyclerView kindsList;
    private List<Object> collections;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category, container, false);
        kindsList = v.findViewById(R.id.cata_rev);
        // Four spans per row: a collection fills one span and a header fills all four.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        kindsList.setLayoutManager(gridLayoutManager);
        loadData();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Guards against collections being null, which happens when the DAO returned no
                // categories or before loadData has run. Out-of-range positions count as one span.
                return collections != null && position < collections.size()
                        && collections.get(position) instanceof MyModel ? 4 : 1;
            }
        });
        return v;
    }

    private void loadData() {
        CollectionKindsDao collectionKindsDao = new CollectionKindsDao(mContext);
        List<CollectionKinds> collectionKinds = collectionKindsDao.getCollectioinKinds();
        if (collectionKinds != null) {
            //定义一个集合
            collections = new ArrayList<Object>();
            // Categories with these ids show every collection; the others are cut off at 12.
            List uncappedIds = Arrays.asList(new String[]{"4", "5", "9"});
            for (int i = 0; i < collectionKinds.size(); i++) {
                CollectionKinds ck = collectionKinds.get(i);
                //每一个分类都添加标头作为分割，一行就作为它的一个分区
                collections.add(new MyModel(ck.getId(), ck.getName()));
                List<Collections> colList = collectionKindsDao.getCollectioins(ck);
                if (colList == null) {
                    Tkshow.toast("数据错误");
                } else if (uncappedIds.contains(ck.getId()) || colList.size() <= 12) {
                    // Example: a category with 20 collections gets all 20 if its id is "5",
                    // otherwise items 0 to 11. A null collection list shows a toast but keeps the
                    // header with no items under it.
                    collections.addAll(colList);
                } else
                    collections.addAll(colList.subList(0, 12));
            }
            // The adapter is only set when categories exist; otherwise the grid stays empty.
            kindsList.setAdapter(new CollectionKindsAdapter(mContext, collections));
        }
    }

    @Override
    public void doChange() {

    }

    /**
     * Calls the private Recycler.clear of kindsList by reflection and then empties its view pool.
     * Any reflection failure is only printed, and the pool clear is skipped.
     */
    public void updata() {
        try {
            Field field = null;
            field = RecyclerView.class.getDeclaredField("mRecycler");
            field.setAccessible(true);//指定反射的类属性可访问
            //get(yourListView) 获得列表实例，通过反射获得mRecycler属性

            //_cls就是Recycler
            Class<?> _cls = Class.forName(RecyclerView.Recycler.class.getName());

            Method declaredMethod = _cls.getDeclaredMethod("clear");
            declaredMethod.setAccessible(true);//指定反射的类方法可访问
            //指定反射的类的指定方法，参数1为实例
            declaredMethod.invoke(field.get(kindsList));
            //清空缓存池
            kindsList.getRecycledViewPool().clear();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


}
