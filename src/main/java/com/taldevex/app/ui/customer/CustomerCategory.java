/*
 * Shows one class of customers, picked by the "class" intent extra, as a list sorted by the pinyin
 * first letter of each nickname. A letter bar beside the list jumps to a letter's section and
 * briefly shows that letter in a floating overlay. onCreate reads the extra, sets the title, wires
 * the letter bar and asks DemoApplication to load friends, rebuilding the list through queryDatas
 * when that finishes. onResume also rebuilds the list and adds the overlay to the window, and
 * onPause removes it. A handler hides the overlay 800 ms after the last letter touch.
 */
package com.taldevex.app.ui.customer;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.PingYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerCategory extends BaseActivity {

    private ListView list_friends;
    private UserFriendAdapter userAdapter;
    private PinyinComparator pinyinComparator;
    MyLetterView right_letter;
    TextView overlay;
    private OverlayThread overlayThread = new OverlayThread();
    Handler handler = new Handler();
    List<User> classCustomer;
    String customerClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing this key keeps the support library from restoring fragments saved by an earlier
        // instance of the activity.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        setContentView(R.layout.activity_customer_category);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.titleBar);
        // This value picks both the title and which friend map queryDatas reads; any other value
        // keeps the layout's default title and yields an empty list.
        customerClass = getIntent().getStringExtra("class");
        Log.d("class", customerClass);
        if ("FirstClass".equals(customerClass)) {
            title.setText("优质客户");
        }
        if ("SecondClass".equals(customerClass)) {
            title.setText("交易客户");
        }
        if ("ThirdClass".equals(customerClass)) {
            title.setText("潜在客户");
        }
        setSupportActionBar(toolbar);
        // The up arrow this shows reports its clicks as android.R.id.home, which
        // onOptionsItemSelected handles.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        list_friends = (ListView)findViewById(R.id.list_friends);
        classCustomer = new ArrayList<>();
        pinyinComparator = new PinyinComparator();
        right_letter = (MyLetterView)findViewById(R.id.category_right_letter);
        //设置字母导航触摸监听
        right_letter.setOnTouchingLetterChangedListener(new LetterListViewListener());
        // The friend maps read in queryDatas are filled by this request; its answer comes after
        // the first onResume, so the list is filled again then.
        DemoApplication.getInstance().getUserFriends(new Runnable() {
            @Override
            public void run() {
                queryDatas();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the data and adds a fresh overlay to the window; onPause removes that
        // overlay, so the two calls stay paired.
        queryDatas();       //查询数据
        initOverlay();      //悬浮导航
    }

    private void queryDatas() {
        // Starting from an empty map means an unmatched class gives an empty list instead of
        // passing null on.
        Map<String, User> users = new HashMap<>();
        if ("FirstClass".equals(customerClass)) {
            users = DemoApplication.getInstance().getYz_friendsList();
        }
        if ("SecondClass".equals(customerClass)) {
            users = DemoApplication.getInstance().getYy_friendsList();
        }
        if ("ThirdClass".equals(customerClass)) {
           users = DemoApplication.getInstance().getQz_friendsList();
        }
        filledDatas(CollectionUtils.map2list(users));
        // A missing or empty "admin" extra falls back to "1", so the adapter receives "ordered|1".
        String admin = getIntent().getStringExtra("admin");
        if(TextUtils.isEmpty(admin)){
            admin = "1";
        }
        // A new adapter is made on each call, so the list shows the rebuilt classCustomer after
        // every reload.
        userAdapter = new UserFriendAdapter(this, classCustomer, "ordered|" + admin);
        list_friends.setAdapter(userAdapter);
        list_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                User user = (User) listView.getItemAtPosition(position);
                Bundle arguments = new Bundle();
                arguments.putSerializable("user", user);
                arguments.putString("num", "2");
                Intent intent = new Intent(CustomerCategory.this, CustomerInformationActivity.class);
                intent.putExtras(arguments);
                navTo(intent);
            }
        });
    }

    private void navTo(Intent intent) {
        startActivity(intent);
    }

    //设置overlay不可触摸
    private void initOverlay() {
        // No parent is given because the view goes straight into the window manager, not into the
        // layout.
        overlay = (TextView) getLayoutInflater().inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCHABLE lets input pass through the overlay to the
        // list and letter bar below it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        getWindowManager().addView(overlay, lp);
    }


    /**
     * Refills the shared classCustomer list in place and gives each user a sort letter. For
     * example, a nickname whose pinyin is "zhang" gets "Z", while pinyin starting with a digit, or
     * empty pinyin (an empty string fails the regex), gets "#".
     */
    private void filledDatas(List<User> users) {
        classCustomer.clear();
        for (User customer: users) {
            String pinyin = PingYinUtil.getPingYin(customer.getNickname());
            String sortString = "";
            if(!pinyin.isEmpty()) {
                sortString = pinyin.substring(0,1).toUpperCase();
            }
            Log.d("in filledData", sortString);
            //正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                customer.setSortLetters(sortString.toUpperCase());
            } else {
                customer.setSortLetters("#");
            }
            classCustomer.add(customer);
        }
        // Sorting runs only after every user has its sort letter, so the comparator sees the
        // complete list.
        Collections.sort(classCustomer,pinyinComparator);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The up arrow closes this screen; the item is still passed on to the superclass.
        if(android.R.id.home == item.getItemId()){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class OverlayThread implements Runnable{
        @Override
        public void run(){
            Log.d("mother" , "fucker");
            // Runs on the thread that owns the handler, which is created with the activity, so the
            // view is changed on the UI thread.
            overlay.setVisibility(View.GONE);
        }
    }

    private class LetterListViewListener implements MyLetterView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // Touches before the first load, or on an empty list, are ignored.
            if(userAdapter == null || userAdapter.isEmpty()) {
                return;
            }
            // Only the letter's first character is looked up; -1 means no customer has that
            // letter, so the list stays where it is.
            int position = userAdapter.getPositionForSection(s.charAt(0));
            if(position!=-1){
                list_friends.setSelection(position);
            }
            if(overlay != null) {
                overlay.setText("" + s.charAt(0));
                overlay.setVisibility(View.VISIBLE);
                // Dropping the pending hide before reposting it keeps the overlay visible while
                // the finger moves; it disappears 800 ms after the last change.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread,800);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // removeViewImmediate takes the overlay out of the window at once, so the next onResume
        // can add a new one.
        if(overlay!=null){
            getWindowManager().removeViewImmediate(overlay);
        }
    }

}
