/*
 * A screen for picking a category for a new goods item, in two steps. The left list holds fixed
 * first-level sorts; choosing one calls findGoodClassName, which clears the right list and asks
 * the server for that sort's categories. The first sort is selected and loaded when the screen
 * opens. Tapping a category calls chose, which posts the current sort as an event and returns the
 * category's name and id as the result before closing. classNames and the right-hand adapter are
 * filled together, so a row position identifies the matching GoodClassName.
 */
package com.taldevex.app.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.GoodClassName;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.util.MessageEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Category picker for new goods: a first-level sort on the left, its categories
 * (goods/findGoodClassName.app) on the right. Choosing a category posts the sort's name as an event
 * (the new-goods screen keeps it as the goods' sort) and returns "classifyName" and "classnameId".
 */
public class GoodsClassifyActivity extends BaseActivity {

    /** First-level sorts, the same as the buyer's category filter offers. */
    public static final List<String> SORTS = Arrays.asList("男装上衣", "男装裤子", "女装上衣", "女装裙子", "女装裤子");

    /**
     * The sort list shows SORTS, and its row position indexes straight into that list.
     */
    private ListView sort_list;
    private ListView classify_list;
    private TextView classify_empty;
    private ArrayAdapter<String> classifyAdapter;
    /**
     * classNames runs parallel to classifyAdapter, holding the same entries in the same order;
     * every add or clear touches both.
     */
    private final List<GoodClassName> classNames = new ArrayList<GoodClassName>();
    /**
     * currentSort records the sort last requested. Both the staleness check in onSuccess and the
     * event posted by chose read it.
     */
    private String currentSort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_classify);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleBar = (TextView) findViewById(R.id.titleBar);
        titleBar.setText("选择分类");
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled in onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_HOME_AS_UP);

        sort_list = (ListView) findViewById(R.id.sort_list);
        classify_list = (ListView) findViewById(R.id.classify_list);
        classify_empty = (TextView) findViewById(R.id.classify_empty);

        // Single choice together with the activated row layout keeps the chosen sort highlighted.
        sort_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        sort_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, SORTS));
        sort_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                findGoodClassName(SORTS.get(position));
            }
        });

        classifyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        classify_list.setAdapter(classifyAdapter);
        classify_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position can index classNames directly because the two lists are kept parallel.
                chose(classNames.get(position));
            }
        });

        // The first sort is checked and its categories requested right away, so the right list is
        // never left blank when the screen opens.
        sort_list.setItemChecked(0, true);
        findGoodClassName(SORTS.get(0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void findGoodClassName(final String sort) {
        currentSort = sort;
        // Clearing before the request keeps the previous sort's categories from showing, or being
        // tapped, while the new answer is pending.
        classNames.clear();
        classifyAdapter.clear();
        classify_empty.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("sort", sort);
        RestClient.post("goods/findGoodClassName.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<List<GoodClassName>>>() {
            @Override
            public void onSuccess(JsonRet<List<GoodClassName>> data) {
                // An answer for a sort that is no longer the chosen one is dropped.
                if (!sort.equals(currentSort)) {
                    return;
                }
                // A second clear is needed because two answers can arrive for the same sort, for
                // example when it is tapped twice. Without it the categories would be listed
                // twice.
                classNames.clear();
                classifyAdapter.clear();
                if (data.getData() != null) {
                    for (GoodClassName goodClassName : data.getData()) {
                        // A category with an empty name is left out of both lists together, which
                        // keeps their positions matched.
                        if (!TextUtils.isEmpty(goodClassName.getClassname())) {
                            classNames.add(goodClassName);
                            classifyAdapter.add(goodClassName.getClassname());
                        }
                    }
                }
                classifyAdapter.notifyDataSetChanged();
                // The empty note appears only when no named category was returned.
                classify_empty.setVisibility(classNames.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(JsonRet<List<GoodClassName>> data) {
                // On failure or error the empty note is shown, and the lists stay as they were
                // cleared when the request was made.
                classify_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable t) {
                classify_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public TypeToken<JsonRet<List<GoodClassName>>> getTypeToken() {
                return new TypeToken<JsonRet<List<GoodClassName>>>() {
                };
            }
        });
    }

    private void chose(GoodClassName goodClassName) {
        // The event carries the sort that is current when the category is tapped, not a category
        // name.
        EventBus.getDefault().post(new MessageEvent<String>(currentSort, currentSort));
        Intent data = new Intent();
        data.putExtra("classifyName", goodClassName.getClassname());
        data.putExtra("classnameId", goodClassName.getId());
        // The caller reads "classifyName" and "classnameId" from the returned Intent; backing out
        // returns without these extras.
        setResult(RESULT_OK, data);
        finish();
    }
}
