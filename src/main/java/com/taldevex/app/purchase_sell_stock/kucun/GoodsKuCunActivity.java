package com.taldevex.app.purchase_sell_stock.kucun;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.GoodsByUserIdForBill;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.entity.GoodsInfoById;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.worktable.storeManager.StoreChangeRecord;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stock list per goods factor, with a stats popup and an adjust-stock popup; rows expand to show
 * actions.
 */
public class GoodsKuCunActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private LinearLayout layout_goods_nums,layout_kc_nums;
    private View kc_tongji;
    private EditText search_edit_text;
    private ImageView search_clear;
    private ListView listView;
    private MyAdapter myAdapter;
    /**
     * selectfactorList is the list the adapter shows; allfactorList holds the unfiltered data.
     */
    private List<GoodsFactor> allfactorList ,selectfactorList ;

    private PopupWindow popuKcTj,popuUpdataKc;


    private LinearLayout popu_kctj_layout;
    private TextView  total_money,total_kc,total_quehuo;


    private LinearLayout pupu_updata_kc_layout;
    private TextView popu_goods_info,instock,outstock,checkstock;
    private EditText updata_number,updata_remarks;



    /**
     * 0 = in stock, 1 = out stock, 2 = stock check; set by the three popup tabs.
     */
    private int popu_current_select;
    private GoodsFactor currentFactor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_kucun_info);

        setToolBar();
        // Lists must exist before initView, since the adapter is built on selectfactorList there.
        allfactorList =new ArrayList<>();
        selectfactorList=new ArrayList<>();

        initView();
        // The stats popup is built eagerly; the adjust popup only on first use in
        // showUpdataKcWindow.
        initKcTongJiWindow();
        startGetData();
    }

    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        search_edit_text = (EditText) findViewById(R.id.edit_text);
        search_clear = (ImageView) findViewById(R.id.search_clear);
        search_clear.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsKuCunActivity.this.finish();
            }
        });
    }
    @Override
    public void onDestroy() {super.onDestroy();}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.tongbu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.tongbu) {
           startGetData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Goods still waiting for their colour/size rows in the current load. */
    private int pendingGoods;
    /** Price of each goods by id, for the stock value in the stats popup. */
    private final Map<String, Double> goodsPrice = new HashMap<>();

    /**
     * Loads the seller's goods (goods/findGoodsByUserIdForBill.app), then the colour/size rows of
     * each (goods/viewGoodsInfoById.app) into allfactorList; when the last one has come, the
     * search text is applied again and the stats are filled in.
     */
    private void startGetData() {
        RequestParams params = new RequestParams();
        params.put("userId", DemoApplication.sUser.getId());
        RestClient.post("goods/findGoodsByUserIdForBill.app", params,
                new MyBaseJsonHttpResponseHandler<JsonRet<List<GoodsByUserIdForBill>>>() {
                    @Override
                    public void onSuccess(JsonRet<List<GoodsByUserIdForBill>> data) {
                        allfactorList.clear();
                        goodsPrice.clear();
                        List<GoodsByUserIdForBill> goodsList = data.getData();
                        pendingGoods = goodsList == null ? 0 : goodsList.size();
                        if (pendingGoods == 0) {
                            showData();
                            return;
                        }
                        for (GoodsByUserIdForBill goods : goodsList) {
                            getGoodsFactors(goods);
                        }
                    }

                    @Override
                    public void onFailure(JsonRet<List<GoodsByUserIdForBill>> data) {
                        Toaster.showShort(GoodsKuCunActivity.this, "获取库存失败");
                    }

                    @Override
                    public TypeToken<JsonRet<List<GoodsByUserIdForBill>>> getTypeToken() {
                        return new TypeToken<JsonRet<List<GoodsByUserIdForBill>>>() {
                        };
                    }
                });
    }

    private void getGoodsFactors(final GoodsByUserIdForBill goods) {
        RequestParams params = new RequestParams();
        params.put("goodsId", goods.getId());
        RestClient.get("goods/viewGoodsInfoById.app", params,
                new MyBaseJsonHttpResponseHandler<JsonRet<GoodsInfoById>>() {
                    @Override
                    public void onSuccess(JsonRet<GoodsInfoById> data) {
                        GoodsInfoById info = data.getData();
                        if (info != null && info.getFactorList() != null) {
                            if (info.getGoodsInfo() != null && info.getGoodsInfo().size() > 0) {
                                goodsPrice.put(goods.getId(), info.getGoodsInfo().get(0).getPrice());
                            }
                            for (GoodsFactor factor : info.getFactorList()) {
                                if (factor.getGoodno() == null) {
                                    factor.setGoodno(goods.getGoodno());
                                }
                                if (factor.getGoodid() == null) {
                                    factor.setGoodid(goods.getId());
                                }
                                allfactorList.add(factor);
                            }
                        }
                        goodsDone();
                    }

                    @Override
                    public void onFailure(JsonRet<GoodsInfoById> data) {
                        goodsDone();
                    }

                    @Override
                    public void onError(Throwable t) {
                        goodsDone();
                    }

                    @Override
                    public TypeToken<JsonRet<GoodsInfoById>> getTypeToken() {
                        return new TypeToken<JsonRet<GoodsInfoById>>() {
                        };
                    }
                });
    }

    private void goodsDone() {
        pendingGoods--;
        if (pendingGoods <= 0) {
            showData();
        }
    }

    private void showData() {
        searchResult();
        setTongJi();
    }

    /** Stock value (stock × price), total stock, and the number of rows out of stock. */
    private void setTongJi() {
        double money = 0;
        int kc = 0;
        int quehuo = 0;
        for (GoodsFactor factor : allfactorList) {
            Double price = goodsPrice.get(factor.getGoodid());
            money += factor.getStore() * (price == null ? 0 : price);
            kc += factor.getStore();
            if (factor.getStore() <= 0) {
                quehuo++;
            }
        }
        total_money.setText(String.format("%.2f", money));
        total_kc.setText(kc + "");
        total_quehuo.setText(quehuo + "");
    }

    private void initView() {
        layout_goods_nums=(LinearLayout)findViewById(R.id.layout_goods_nums);
        layout_kc_nums=(LinearLayout)findViewById(R.id.layout_kc_nums);
        // Cast to TextView but stored as a View; only click handling is needed.
        kc_tongji=(TextView)findViewById(R.id.kc_tongji) ;

        layout_goods_nums.setOnClickListener(this);
        layout_kc_nums.setOnClickListener(this);
        kc_tongji.setOnClickListener(this);

        search_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every change searches again; below three characters searchResult shows every row.
                searchResult();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView=(ListView)findViewById(R.id.kc_listview);
        myAdapter=new MyAdapter(selectfactorList);

        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(this);

    }

    /**
     * Shows the rows whose goods number, colour or size contains the search text (any case); with
     * fewer than three characters typed, every row.
     */
    private void searchResult() {
        String text = search_edit_text.getText().toString().trim().toLowerCase();
        selectfactorList.clear();
        for (GoodsFactor factor : allfactorList) {
            if (text.length() < 3 || contains(factor.getGoodno(), text) || contains(factor.getColor(), text)
                    || contains(factor.getMeasure(), text)) {
                selectfactorList.add(factor);
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase().contains(text);
    }

    /**
     * Full-screen, focusable popup whose outside touch doesn't dismiss it; Cancel is the way out.
     */
    public void initUpdataKcWindow(){
        popuUpdataKc=new PopupWindow(this);
        View viewUpdataKc=getLayoutInflater().inflate(R.layout.popu_updata_kc,null);
        pupu_updata_kc_layout=(LinearLayout)viewUpdataKc.findViewById(R.id.pupu_updata_kc);
        popu_goods_info=(TextView)viewUpdataKc.findViewById(R.id.goods_info);
        instock=(TextView)viewUpdataKc.findViewById(R.id.instock);
        outstock=(TextView)viewUpdataKc.findViewById(R.id.outstock);
        checkstock=(TextView)viewUpdataKc.findViewById(R.id.checkstock);
        updata_number=(EditText)viewUpdataKc.findViewById(R.id.updata_number);
        updata_remarks=(EditText)viewUpdataKc.findViewById(R.id.updata_remarks);
        TextView cancel=(TextView)viewUpdataKc.findViewById(R.id.cancel);
        TextView sure=(TextView)viewUpdataKc.findViewById(R.id.sure);
        instock.setOnClickListener(this);
        outstock.setOnClickListener(this);
        checkstock.setOnClickListener(this);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        popuUpdataKc.setFocusable(true);
        popuUpdataKc.setOutsideTouchable(false);//使其它控件不可点击
        popuUpdataKc.setContentView(viewUpdataKc);
        popuUpdataKc.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popuUpdataKc.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set alongside the focus and touch settings for the popup.
        popuUpdataKc.setBackgroundDrawable(new ColorDrawable());
    }

    public  void  showUpdataKcWindow(GoodsFactor factor){
        // Lazy creation; the popup views used below are null until this runs.
        if (popuUpdataKc==null){
            initUpdataKcWindow();
        }
        currentFactor = factor;
        // Shows the chosen factor's measure and current stock, with the popup reset to in-stock.
        resetPopuData();
        popu_goods_info.setText("该商品规格为"+factor.getMeasure()+"当前库存为"+factor.getStore());
        Animation animation= AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
        pupu_updata_kc_layout.startAnimation(animation);
        popuUpdataKc.showAtLocation(listView, Gravity.CENTER,0,0);
    }

    private void resetPopuData() {
        // Resets the popup to the in-stock tab with empty number and remarks, matching
        // popu_current_select 0.
        instock.setSelected(true); outstock.setSelected(false); checkstock.setSelected(false);
        popu_current_select=0;
        updata_number.setText("");
        updata_remarks.setText("");
    }

    public void initKcTongJiWindow(){
        popuKcTj=new PopupWindow(this);
        View viewKcTongJi=getLayoutInflater().inflate(R.layout.popu_tongji_kc,null);
        popu_kctj_layout=(LinearLayout)viewKcTongJi.findViewById(R.id.popu_kctj_layout);

        total_money=(TextView)viewKcTongJi.findViewById(R.id.total_money);
        total_kc=(TextView)viewKcTongJi.findViewById(R.id.total_kc);
        total_quehuo=(TextView)viewKcTongJi.findViewById(R.id.total_quehuo);

        popuKcTj.setFocusable(true);
        popuKcTj.setOutsideTouchable(true);

        popuKcTj.setContentView(viewKcTongJi);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        popuKcTj.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is a quarter of the screen, e.g. 1920 px gives 480.
        popuKcTj.setHeight(dm.heightPixels*1/4);
        popuKcTj.setBackgroundDrawable(new ColorDrawable());
    }




    /**
     * Sends the change of the current row (goods/insertGoodTransDetail.app, transType 2 in, 3 out,
     * 4 check); on success the row's stock, the list and the stats follow, as in the goods
     * detail's stock tab.
     */
    private void insertGoodTransDetail() {
        final String number = updata_number.getText().toString();
        RequestParams params = new RequestParams();
        params.put("factorid", currentFactor.getId());
        if (!TextUtils.isEmpty(number)) {
            params.put("transNum", Integer.parseInt(number));
        }
        params.put("transType", popu_current_select + 2);
        params.put("userType", Integer.parseInt(DemoApplication.sUser.getUsertype()));
        params.put("regid", DemoApplication.sUser.getRegid());
        params.put("remark", updata_remarks.getText().toString());
        final GoodsFactor factor = currentFactor;
        final int select = popu_current_select;
        RestClient.post("goods/insertGoodTransDetail.app", params,
                new MyBaseJsonHttpResponseHandler<JsonRet<Integer>>() {
                    @Override
                    public void onSuccess(JsonRet<Integer> data) {
                        popuUpdataKc.dismiss();
                        pupu_updata_kc_layout.clearAnimation();
                        Toaster.show(GoodsKuCunActivity.this, "修改成功", Toast.LENGTH_SHORT);
                        int n = TextUtils.isEmpty(number) ? 0 : Integer.parseInt(number);
                        if (select == 0) {
                            factor.setStore(factor.getStore() + n);
                        } else if (select == 1) {
                            factor.setStore(factor.getStore() - n);
                        } else {
                            factor.setStore(n);
                        }
                        myAdapter.notifyDataSetChanged();
                        setTongJi();
                    }

                    @Override
                    public void onFailure(JsonRet<Integer> data) {
                        popuUpdataKc.dismiss();
                        pupu_updata_kc_layout.clearAnimation();
                    }

                    @Override
                    public TypeToken<JsonRet<Integer>> getTypeToken() {
                        return new TypeToken<JsonRet<Integer>>() {
                        };
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.layout_goods_nums:
                break;
            case R.id.layout_kc_nums:
                break;
            case R.id.sure:
                ULog.e("当前选择的是"+popu_current_select+updata_number.getText().toString()+updata_remarks.getText().toString());
                insertGoodTransDetail();
                break;
            case R.id.cancel:
                // Only reached once the adjust popup exists, since cancel is wired in
                // initUpdataKcWindow.
                popuUpdataKc.dismiss();
                // Clears the slide-in animation so it can replay on next show.
                pupu_updata_kc_layout.clearAnimation();
                break;
            case R.id.kc_tongji:
                //从底部显示
                popuKcTj.showAtLocation(kc_tongji, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.instock:
                popu_current_select=0;
                // Only one tab shows selected; keep these flags in step with popu_current_select.
                instock.setSelected(true); outstock.setSelected(false); checkstock.setSelected(false);
                break;
            case R.id.outstock:
                popu_current_select=1;
                instock.setSelected(false); outstock.setSelected(true); checkstock.setSelected(false);
                break;
            case R.id.checkstock:
                popu_current_select=2;
                instock.setSelected(false); outstock.setSelected(false); checkstock.setSelected(true);
                break;

            case R.id.search_clear:
                search_edit_text.setText("");
                searchResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the row's expanded state on the model itself, so it survives view recycling.
        GoodsFactor factor=selectfactorList.get(position);
        if(factor.isOpenstatus()){
            factor.setOpenstatus(false);
        }else {
            factor.setOpenstatus(true);
        }
        myAdapter.notifyDataSetChanged();

    }


     /**
      * Shows a live view of the given list; callers change that list and call
      * notifyDataSetChanged.
      */
     class  MyAdapter extends BaseAdapter{
         List<GoodsFactor> factorList;
         public  MyAdapter(List<GoodsFactor> factorList){
             this.factorList=factorList;
         }
        @Override
        public int getCount() {
            return factorList.size();
        }

        @Override
        public Object getItem(int i) {
            return factorList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder;
            // Recycles row views; the holder cached in the tag avoids repeated findViewById.
            if (convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.fragment_good_kc_item,parent,false);
                viewHolder=new MyViewHolder();
                viewHolder.row1=(LinearLayout)convertView.findViewById(R.id.row_first);
                viewHolder.row2=(RelativeLayout)convertView.findViewById(R.id.row_second);
                viewHolder.goods_kc_nums=(TextView)convertView.findViewById(R.id.goods_kc_nums);
                viewHolder.goods_num=(TextView)convertView.findViewById(R.id.goods_num);
                viewHolder.goods_color=(TextView)convertView.findViewById(R.id.goods_color);
                viewHolder.goods_sizes=(TextView)convertView.findViewById(R.id.goods_sizes);
                viewHolder.open_status=(ImageView)convertView.findViewById(R.id.open_status);
                viewHolder.kc_updata=(TextView)convertView.findViewById(R.id.kc_updata);
                viewHolder.kc_updat_history=(TextView)convertView.findViewById(R.id.kc_updat_history);
                convertView.setTag(viewHolder);
            }else {
                viewHolder=(MyViewHolder)convertView.getTag();
            }

            final GoodsFactor factor=factorList.get(position);
            viewHolder.goods_num.setText(factor.getGoodno());
            viewHolder.goods_color.setText(factor.getColor());
            viewHolder.goods_sizes.setText(factor.getMeasure());
            // Appending "" makes setText take the number as text rather than as a resource id.
            viewHolder.goods_kc_nums.setText(factor.getStore()+"");
            // Every branch sets both icon and visibility so a recycled row keeps no old state.
            if(factor.isOpenstatus()){
                viewHolder.open_status.setImageResource(R.drawable.status_open);
                viewHolder.row2.setVisibility(View.VISIBLE);
            }else {
                viewHolder.open_status.setImageResource(R.drawable.status_close);
                viewHolder.row2.setVisibility(View.GONE);
            }


            // Listeners are reset on every bind so a recycled row acts on its current factor.
            viewHolder.kc_updata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ULog.e("点击第"+position+"个updata");
                    showUpdataKcWindow(factor);
                }
            });
            viewHolder.kc_updat_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ULog.e("点击第"+position+"kc_updat_history");
                    startActivity(new Intent(GoodsKuCunActivity.this, StoreChangeRecord.class).putExtra("factorid", factor.getId()));
                }
            });
            return convertView;
        }

        class  MyViewHolder{
          LinearLayout row1;
          RelativeLayout row2;
          TextView goods_kc_nums,goods_num,goods_color,goods_sizes,kc_updata,kc_updat_history;
          ImageView open_status;
      }
    }



}
