/*
 * Builds the same four-column category grid as FragmentCategory, but with its own layout and
 * CollectionKindsAdapterV. It flattens categories into full-width MyModel headers, each followed
 * by its collections. Any category other than ids "4", "5" and "9" shows at most 12 collections.
 * updata drops the grid's cached views by reflection.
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
import com.fennevik.app.adapter.CollectionKindsAdapterV;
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

public class FragmentCategoryV extends BaseCateFrament {
    private RecyclerView kindsList;
    private List<Object> collections;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fragment_category_v, container, false);
        kindsList = v.findViewById(R.id.cata_rev);
        // The grid uses the activity as context, while the DAO below uses mContext.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        kindsList.setLayoutManager(gridLayoutManager);
        loadData();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes all 4 spans and so sits alone on its row. Collections, and any
                // position outside a missing or shorter list, take 1 span.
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
            collections = new ArrayList<Object>();
            // These category ids are exempt from the 12-item cap applied below.
            List uncappedIds = Arrays.asList(new String[]{"4", "5", "9"});
            for (int i = 0; i < collectionKinds.size(); i++) {
                CollectionKinds ck = collectionKinds.get(i);
                collections.add(new MyModel(ck.getId(), ck.getName()));
                List<Collections> colList = collectionKindsDao.getCollectioins(ck);
                // A failed lookup shows a toast and leaves the header with nothing under it.
                // Example: 15 collections under id "2" become the first 12.
                if (colList == null) {
                    Tkshow.toast("数据错误");
                } else if (uncappedIds.contains(ck.getId()) || colList.size() <= 12) {
                    collections.addAll(colList);
                } else
                    collections.addAll(colList.subList(0, 12));
            }
            // Set only when the DAO returned categories, so a null result leaves the grid without
            // an adapter.
            kindsList.setAdapter(new CollectionKindsAdapterV(mContext, collections));
        }
    }

    @Override
    public void doChange() {

    }

    /**
     * Relies on RecyclerView keeping its Recycler in the private field mRecycler with a
     * no-argument clear method.
     */
    public void updata() {
        try {
            Field field = null;
            field = RecyclerView.class.getDeclaredField("mRecycler");
            field.setAccessible(true);//指定反射的类属性可访问
            Class<?> _cls = Class.forName(RecyclerView.Recycler.class.getName());
            Method declaredMethod = _cls.getDeclaredMethod("clear");
            declaredMethod.setAccessible(true);//指定反射的类方法可访问
            // Runs only if the reflective call succeeded; a caught exception skips it.
            declaredMethod.invoke(field.get(kindsList));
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
