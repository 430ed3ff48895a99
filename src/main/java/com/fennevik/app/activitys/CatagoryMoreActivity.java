/*
 * Shows the collections of one kind, named by the kindId and kindName intent extras, in a
 * four-column grid. Like the kinds screen, it chooses its adapter from the CATA_LAYOUT config
 * value. When kindId is empty, only the back button is wired. After the adapter is set, getBuyUrl
 * maps kindId 1 to 10 onto a shop link stored in url.
 */
package com.fennevik.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevik.app.R;
import com.fennevik.app.adapter.CollectionAdapter;
import com.fennevik.app.adapter.CollectionAdapterV;
import com.fennevik.app.dao.CollectionKindsDao;
import com.fennevik.app.model.Collections;
import com.fennevik.app.utils.EditSharedPreferences;

import java.util.List;

public class CatagoryMoreActivity extends BaseActivity  {
    private RecyclerView gridView;
    private String kindId;
    private String kindName;
    private TextView buyCar;
    /**
     * Set only by getBuyUrl; it stays null for any kindId outside 1 to 10.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catagory_more);
        Intent intent = getIntent();
         kindId = intent.getStringExtra("kindId");
         kindName = intent.getStringExtra("kindName");
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });
        // Without a kindId, no title is set and no list is loaded.
        if (!TextUtils.isEmpty(kindId)) {
            TextView textView = findViewById(R.id.back_text);
            textView.setText("分类");
            TextView titleText = findViewById(R.id.title_text);
            titleText.setText(kindName);
            gridView = findViewById(R.id.cata_rev);
            buyCar = findViewById(R.id.action_text);
            buyCar.setVisibility(View.VISIBLE);
            // The action text is made visible but carries no text.
            buyCar.setText("");
            buyCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(url)) {

                    }
                }
            });
            gridView.setLayoutManager(new GridLayoutManager(this, 4));
            CollectionKindsDao kindsDao = new CollectionKindsDao(this);
            List<Collections> collectioins = kindsDao.getCollectioins(kindId);
            int layoutCata = EditSharedPreferences.readIntFromConfig("CATA_LAYOUT", 0);
            // A null list skips both the adapter and getBuyUrl.
            if (collectioins != null) {
                // A value of 1 selects CollectionAdapter; any other value, including the default
                // 0, selects CollectionAdapterV.
                if (layoutCata == 1) {
                    gridView.setAdapter(new CollectionAdapter(CatagoryMoreActivity.this, collectioins));
                } else {
                    gridView.setAdapter(new CollectionAdapterV(CatagoryMoreActivity.this, collectioins));
                }
                getBuyUrl();
            }


        }

    }

    @Override
    protected void isEnableSlidingBack() {

    }

    private void getBuyUrl() {
        // kindId is non-empty here, but a non-numeric value makes Integer.parseInt throw
        // NumberFormatException. Values without a case fall to default and leave url unchanged.
        switch (Integer.parseInt(kindId)) {
            case 1:
                url="https://shop.example/v2/feature/ceV3Q2cVMo?ps=760";
                break;
            case 2:
                url="https://shop.example/v2/feature/Fu0QzSr4Wg?ps=760";
                break;
            case 3:
                url="https://shop.example/v2/feature/5aMNMQNKdP?ps=760";
                break;
            case 4:
                url="https://shop.example/v2/feature/zYY7luKlQH?ps=760";
                break;
            case 5:
                url="https://shop.example/v2/feature/vIg4ke09k7?ps=760";
                break;
            case 6:
                url="https://shop.example/v2/feature/KmJ5pAFo5P?ps=760";
                break;
            case 7:
                url="https://shop.example/v2/feature/75PHXf0ZqT?ps=760";
                break;
            case 8:
                url="https://shop.example/v2/feature/autBU0mAIY?ps=760";
                break;
            case 9:
                url="https://shop.example/v2/feature/AmeWYVXkj0?ps=760";
                break;
            case 10:
                url="https://shop.example/v2/feature/4oprbXLlNp?ps=760";
                break;
            default:
        }
    }
}
