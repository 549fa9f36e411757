package com.taldevex.app.purchase_sell_stock;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mechat.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.taldevex.app.R;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.GoodsImage;
import com.taldevex.app.selectimg.util.Bimp;
import com.taldevex.app.selectimg.util.ImageItem;
import com.taldevex.app.ui.goods.AnnounceGoodTips;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.BitmapUtils;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.PmUtil;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.app.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass. Use the {@link GoodsInfoFragment#newInstance}
 * factory method to create an instance of this fragment.
 */
public class GoodsInfoFragment extends Fragment implements View.OnClickListener {
    private TextView good_type;
    private TextView good_factory;//生产厂商
    private TextView good_normal_price;//供货价
    private TextView good_name;//商品名称
    private TextView goods_number;//货号
    private TextView good_native_price;//售档口价
    private TextView good_vip_price;//会员价
    private TextView good_online_time;
    private ImageView tips;
    private LinearLayout images_container;
    private List<ImageView> imageViews;
    private DisplayImageOptions options;
    private List<String> imageName;
    private TextView goods_images_num; //商品图片:(共n张)
    private Goods goods;


    private ArrayList<Uri> imageUrishare = new ArrayList<>();
    int sharePhotoNum = 0;
    int position = 0;

    int totalPhotoNum = 0;//载入总图片数
    int downloadPhotoNum = 0;//已下载图片数


    public static GoodsInfoFragment newInstance() {
        GoodsInfoFragment fragment = new GoodsInfoFragment();
        System.out.println("newInstance");
        return fragment;
    }

    public GoodsInfoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or failed image URL shows the placeholder drawable; RGB_565 uses half the
        // memory of ARGB_8888 because there is no alpha channel.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.zhanwei)
                .showImageOnFail(R.drawable.zhanwei)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageViews=new ArrayList<>();
        System.out.println("onCreate");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("onCreateView");
        return inflater.inflate(R.layout.fragment_good_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println("onViewCreated");
        initView(view);
    }

    private void initView(View view) {
        goods_images_num = (TextView) view.findViewById(R.id.goods_images_num);
        goods_number = (TextView) view.findViewById(R.id.goods_number);
        good_name = (TextView) view.findViewById(R.id.good_name);
        good_type = (TextView) view.findViewById(R.id.good_type);
        good_factory = (TextView) view.findViewById(R.id.good_factory);
        good_online_time = (TextView) view.findViewById(R.id.good_online_time);
        good_normal_price = (TextView) view.findViewById(R.id.good_normal_price);
        good_native_price = (TextView) view.findViewById(R.id.good_native_price);
        good_vip_price = (TextView) view.findViewById(R.id.good_vip_price);
        tips = (ImageView) view.findViewById(R.id.tips);
        tips.setOnClickListener(this);



        images_container = (LinearLayout) view.findViewById(R.id.images_container);
        System.out.println("initView");
    }

    /**
     * Must be called after onViewCreated, because it writes into views that initView looks up.
     */
    public void initDate(Goods goods, List<GoodsImage> goodsImageList, String goodsType) {
        this.goods=goods;
        String vipPrice;
        String costPrice;

        System.out.println("goodslist为空" + (goodsImageList == null));
        // goodsImageList must not be null; the null check above only prints the result and size()
        // is called right after.
        goods_images_num.setText("商品图片(共" + goodsImageList.size() + "张)");
        goods_number.setText(goods.getGoodno());
        good_name.setText(goods.getGoodName());
        good_type.setText(goodsType);
        good_factory.setText(goods.getVendorName());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The last date is shown as the day only, in yyyy-MM-dd form.
        String date = sdf.format(goods.getLastDate());
        good_online_time.setText(date);


        // Prices are shown with two decimals, for example 12.5 becomes "12.50".
        String normal_price = String.format("%.2f",goods.getPrice());
        // A price of exactly 0.0 is treated as not set and shown as an empty field instead of
        // "0.00".
        if (goods.getVipPrice() == 0.0) {
            vipPrice = "";
        } else {
            vipPrice = String.format("%.2f",goods.getVipPrice());
        }
        if (goods.getCostPrice() == 0.0) {
            costPrice = "";
        } else {
            costPrice = String.format("%.2f",goods.getCostPrice());
        }
        good_normal_price.setText(normal_price);
        good_vip_price.setText(vipPrice);

        // sellers of role type 3 or 4 don't see the cost price
        if ("3".equals(DemoApplication.sUser.getSellerRoleType())
                || "4".equals(DemoApplication.sUser.getSellerRoleType())) {
            good_native_price.setText("");
        } else
            good_native_price.setText(costPrice);

        imageName=new ArrayList<>();
        for (GoodsImage goodsImage : goodsImageList) {
            imageName.add(goodsImage.getImagename());
        }


        // Old thumbnails are removed and both counters reset before the new list is laid out, so
        // the container and counts reflect only this goods entry.
        images_container.removeAllViews();
        imageViews.clear();
        downloadPhotoNum=0;
        // totalPhotoNum holds the expected number of completed loads; with an empty list it is 0
        // and no load callback ever fires.
        totalPhotoNum=goodsImageList.size();
        for (int i = 0; i < goodsImageList.size(); i++) {
            ImageView image = new ImageView(getActivity());
            // Each thumbnail is 80 dp square with 5 dp left and right margins, converted to pixels
            // for the current screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    PmUtil.dip2px(getActivity(), 80),
                    PmUtil.dip2px(getActivity(), 80));
            params.setMargins(PmUtil.dip2px(getActivity(), 5), 0,
                    PmUtil.dip2px(getActivity(), 5), 0);
            image.setLayoutParams(params);
            imageViews.add(image);
            images_container.addView(image);
            final int index = i;
            ImageLoader.getInstance().displayImage(goodsImageList.get(i).getUrl(), image,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);

                            ImageItem imageItem=new ImageItem();
                            imageItem.setBitmap(loadedImage);
                            String path = Environment.getExternalStorageDirectory() + "/";
                            // The file name takes the current completion count, so two images
                            // finishing in the same timestamp unit still get distinct names, for
                            // example a suffix of 0 then 1.
                            String fileName = Utils.getSystemDatatimeYY() + downloadPhotoNum + "_goods.png";
                            imageItem.setImagePath(path+"/" + fileName);
                            // The name is taken by this image's index, so it stays with its bitmap
                            // whatever order the loads finish in.
                            imageItem.setImageName(imageName.get(index));
                            ULog.e("downloadPhotoNum = "+downloadPhotoNum);
                            ULog.e("loadedImage = "+loadedImage);
                            ULog.e("imageName.get(index) = "+imageName.get(index));
                            Bimp.tempSelectBitmap.add(imageItem);
                            downloadPhotoNum++;
                            // The posted count is the number of images loaded so far; listeners
                            // can compare it with totalPhotoNum to tell when every image has
                            // arrived.
                            EventBus.getDefault().post(
                                    new MessageEvent<Object>(downloadPhotoNum,
                                            "下载图片"));
                        }
                    });
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public void shareImageList() {
        // Nothing is shared before initDate has supplied a goods entry and at least one thumbnail
        // exists.
        if(goods==null|| imageViews==null || imageViews.size() <=0)
            return;
        UMWXHandler wxHandler = new UMWXHandler(getActivity(),
                "YOUR_WX_APP_ID");
        if (wxHandler.isClientInstalled()) {
            // The intent targets one specific activity of the WeChat client directly instead of
            // showing a chooser; it is only started after isClientInstalled returns true.
            ComponentName componetName = new ComponentName(
                    "com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            String Kdescription = "【货名】 "+goods.getGoodName()
                    +"\n【颜色】 "+goods.getColor()
                    +"\n【尺码】 "+goods.getHowlong()
                    +"\n——分享自『示例商城』服装批发业老客户间的交易,我们一手包办."
                    +"\n下载地址:app-download.example/downloadapp";
            intent.putExtra("Kdescription", Kdescription);

            // The URI list and counter are reset so that repeated shares don't carry over images
            // from an earlier call.
            imageUrishare.clear();
            sharePhotoNum = 0;
            // Share files are named by their position in imageViews, so each share run overwrites
            // the files of the previous run instead of adding new ones.
            for (ImageView imageView:imageViews) {
                String sharefileName = "Share_WX_" + sharePhotoNum + "_goods.png";
                String sharepath = Environment.getExternalStorageDirectory()
                        .toString() + "/taldevex/" + sharefileName;
                // The cast assumes every ImageView already holds a BitmapDrawable, that is, its
                // image has been displayed; a view with no drawable yet makes getDrawable return
                // null and the cast fails.
                Bitmap bitmap=((BitmapDrawable) imageView.getDrawable()).getBitmap();
                File sharepathFile = BitmapUtils.savePicToSdcard(bitmap,
                        sharepath);
                imageUrishare.add(Uri.fromFile(sharepathFile));
                sharePhotoNum++;
            }
            // The QR code image is always appended last, after the goods images, so it is the
            // final picture in the shared set.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.hc_sharetowx_qrcode);
            String sharefileName = "Share_WX_download_ysbb_qrcode_goods.png";
            String sharepath = Environment.getExternalStorageDirectory()
                    .toString() + "/taldevex/" + sharefileName;
            File sharepathFile = BitmapUtils.savePicToSdcard(bitmap, sharepath);
            imageUrishare.add(Uri.fromFile(sharepathFile));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUrishare);

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setComponent(componetName);
            startActivity(intent);
        } else {
            Toaster.showShort(getActivity(), "您还未安装微信客户端,或是您的微信版本过低");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tips:
                // goods is only set by initDate, so tapping the tips icon before that call
                // dereferences null.
                getActivity().startActivity(new Intent(getActivity(),
                        AnnounceGoodTips.class).putExtra("goodid", goods.getId()));
                break;
        }
    }
}
