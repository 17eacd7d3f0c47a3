/*
 * Shows one sales endpoint's profile by running two independent async requests: one for the option
 * lists (channel types, channel levels, position priorities, competitor brands) and one for the
 * endpoint's image record. Each request keeps its own status field (getting, failed or success).
 * Whichever callback finishes second hides the cover and shows the data, the empty state or a
 * reload link, then dismisses the loading view. Rendering is deferred through a Handler message.
 * That render also starts a reverse geocode of the endpoint's coordinates to fill the
 * fixed-position text. Tapping an image opens a shared preview dialog, the top-bar button opens
 * the edit screen, and reload repeats only the requests that failed.
 */
package com.dralatro.readboyscan.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dralatro.dialog.InfoImageDialog;
import com.dralatro.net.UrlConnect;
import com.dralatro.readboyscan.ModifyEndpointImageActivity;
import com.dralatro.readboyscan.R;
import com.dralatro.readboyscan.tools.TerminalInfo;
import com.dralatro.utils.EndpointImageInfo;
import com.dralatro.utils.LoadingView;
import com.dralatro.utils.Option;
import com.dralatro.view.CompetingProductView;
import com.dralatro.view.FeedbackImage;

import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * InflateParams is suppressed because the layout is inflated with a null parent. HandlerLeak is
 * suppressed because the Handler is an anonymous inner class that holds a reference to this
 * fragment.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class ImageFragment extends Fragment implements View.OnClickListener
{
    View mRoot;
    Activity mActivity;
    
    // Prefix for the System.out debug lines printed from the callbacks.
    final String PRINTTAG = "ImageFragment__";
    
    TextView mEndpointName, mEndpointManager, mEndpointPhone,
                mEndpointSize, mEndpointSales, mEndpointFixedPosition, mEndpointLocation, mChannelType, mChannelLevel;
    
    // A single instance, filled in place by analysisEndpointImage in the image callback. The
    // render message and the image click handler both read it, so they only see data after that
    // callback has run.
    EndpointImageInfo mEndpointImageInfo;
    
    LinearLayout mEndpointimageImage, mCompetingProducts;
    TextView mTitleCompetingProduct;
    ImageView mDividerCompetingProducts;
    
    // Status values shared by both requests. A callback compares the other request's status
    // against these to decide whether it is the last one to finish.
    public static final int STATUS_GETTING = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_SUCCESS = 2;
    
    TextView mStatus;
    ImageView mDivider1;
    
    // Both start as getting, so neither callback dismisses the loading view until the other
    // request has also left this state.
    int mStatusGetEndpointOptions = STATUS_GETTING;
    int mStatusGetEndpointImage = STATUS_GETTING;
    
    RelativeLayout mImageTop;
    // Competitor views in the order they were added. The stack's size before each push becomes
    // that view's index.
    Stack<CompetingProductView> mCompetingProductViews = new Stack<>();
    TextView mReload;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With a null parent, the root element's layout attributes from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_image, null);
        mRoot = view.findViewById(R.id.root);
        ((TextView)view.findViewById(R.id.topbar_title)).setText(R.string.main_myimage);
    
        view.findViewById(R.id.toolbar_back).setVisibility(View.GONE);
        TextView btn = (TextView)view.findViewById(R.id.btn);
        // Label of the top-bar button whose click opens the edit screen.
        btn.setText("变更");
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
    
    
        // The activity is registered with the shared UrlConnect instance before any request is
        // sent. That instance also holds the cached option lists used below.
        mActivity = getActivity();
        mUrlConnect = UrlConnect.getInstance(mActivity);
        mUrlConnect.addActivity(mActivity);
    
    
        // Supplies the access token and endpoint id for both requests.
        mUserInfo = TerminalInfo.getInfo(mActivity);
        mEndpointImageInfo = new EndpointImageInfo();
    
    
        // A Handler built without a Looper binds to the thread running onCreateView, the main
        // thread here, so view updates in handleMessage happen on that thread.
        mHandler = new Handler() {
        
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SHOW_ENDPOINTIMAGE:
                    {
    
                        // Guards the empty state: an endpoint with no image record has nothing to
                        // render, and no geocode is started.
                        if (!mHasEndpointImage) {
                            break;
                        }
                        // Reset so that each render allows exactly one geocode retry.
                        mAddressRetried = false;
                        getAddress(mEndpointImageInfo.lng, mEndpointImageInfo.lat);
    
                        mEndpointName.setText(mEndpointImageInfo.name);
                        mEndpointManager.setText(mEndpointImageInfo.manager);
                        mEndpointPhone.setText(mEndpointImageInfo.phone);
                        // Units are appended only to non-empty values. For example, area "120"
                        // shows "120m²", while an empty area leaves the view's existing text.
                        if (!TextUtils.isEmpty(mEndpointImageInfo.area)) {
                            mEndpointSize.setText(mEndpointImageInfo.area + "m²");
                        }
                        if (!TextUtils.isEmpty(mEndpointImageInfo.sales)) {
                            mEndpointSales.setText(mEndpointImageInfo.sales + "元");
                        }
    
                        // Maps the numeric level to its display name by a linear search of the
                        // cached options. For example, channel_level 3 shows the name of the
                        // option whose id is 3; with no match the text is left unchanged. The type
                        // lookup below works the same way.
                        for (int i = 0; i < mUrlConnect.mChannelLevels.size(); i++) {
                            if (mEndpointImageInfo.channel_level == mUrlConnect.mChannelLevels.get(i).id) {
                                mChannelLevel.setText(mUrlConnect.mChannelLevels.get(i).name);
                                break;
                            }
                        }
                        for (int i = 0; i < mUrlConnect.mChannelTypes.size(); i++) {
                            if (mEndpointImageInfo.channel_type == mUrlConnect.mChannelTypes.get(i).id) {
                                mChannelType.setText(mUrlConnect.mChannelTypes.get(i).name);
                                break;
                            }
                        }
    
                        mEndpointLocation.setText(mEndpointImageInfo.position_priority);
    
                        FeedbackImage feedbackImage;
                        // Each endpoint image gets a click listener tagged with its list index,
                        // type 0 and competitor 0; onClick reads these tags back to choose the
                        // list to preview.
                        for (int i = 0; i < mEndpointImageInfo.images.size(); i++) {
                            feedbackImage = new FeedbackImage(mActivity);
    
                            // type 0: endpoint image
                            feedbackImage.setClickListener(ImageFragment.this, i, 0, 0);
    
                            feedbackImage.setPreviewInfo(mEndpointImageInfo.images.get(i));
    
    
                            feedbackImage.setCanEdit(false);
                            mEndpointimageImage.addView(feedbackImage);
    
                            feedbackImage.setDeleteVisible(false);
                        }
    
                        CompetingProductView competingProductView;
                        for (int i = 0; i < mEndpointImageInfo.competitorInfos.size(); i++) {
    
                            competingProductView = new CompetingProductView(mActivity, true);
                            competingProductView.setCompetingProductBrand(mEndpointImageInfo.competitorInfos.get(i).brand);
                            competingProductView.setCompetingProductPosition(mEndpointImageInfo.competitorInfos.get(i).position_priority);
                            // The index passed is the stack size before the push. On a first
                            // render with an empty stack, this equals the loop index i.
                            competingProductView.initInfo(mCompetingProductViews.size(), ImageFragment.this);
                            competingProductView.setCannotModify(true);
                            competingProductView.setAddImageText();
                            mCompetingProducts.addView(competingProductView);
                            mCompetingProductViews.add(competingProductView);
    
                            // Competitor images are tagged with type 1, their index j and the
                            // competitor index i. onClick uses i to select the competitor's image
                            // list and j as the start position.
                            for (int j = 0; j < mEndpointImageInfo.competitorInfos.get(i).images.size(); j++) {
                                feedbackImage = new FeedbackImage(mActivity);
                                // type 1: competitor image
                                feedbackImage.setClickListener(ImageFragment.this, j, 1, i);
                                feedbackImage.setPreviewInfo(mEndpointImageInfo.competitorInfos.get(i).images.get(j));
                                feedbackImage.setCanEdit(false);
                                feedbackImage.setDeleteVisible(false);
                                competingProductView.addCompetorImages(feedbackImage);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    
        // Replaces the title set just after inflation, so this string is the one shown.
        TextView textView = (TextView)view.findViewById(R.id.topbar_title);
        textView.setText(R.string.lookup_endpointimage);
    
        mCover = (RelativeLayout)view.findViewById(R.id.cover);
        mEndpointName = (TextView)view.findViewById(R.id.endpoint_name);
        mEndpointManager = (TextView)view.findViewById(R.id.endpoint_manager);
        mEndpointPhone = (TextView)view.findViewById(R.id.endpoint_phone);
        mEndpointSize = (TextView)view.findViewById(R.id.endpoint_size);
        mEndpointSales = (TextView)view.findViewById(R.id.endpoint_sales);
        mEndpointFixedPosition = (TextView)view.findViewById(R.id.endpoint_fixedposition);
        mChannelLevel = (TextView)view.findViewById(R.id.channel_level);
        mChannelType = (TextView)view.findViewById(R.id.channel_type);
        mEndpointLocation = (TextView)view.findViewById(R.id.endpoint_location);
        mEndpointimageImage = (LinearLayout)view.findViewById(R.id.endpointimage_image);
        mCompetingProducts = (LinearLayout)view.findViewById(R.id.competing_products);
        mStatus = (TextView)view.findViewById(R.id.status);
        mDivider1 = (ImageView)view.findViewById(R.id.divider1);
        mScrollImage = (ScrollView)view.findViewById(R.id.scroll_image);
        mReload = (TextView)view.findViewById(R.id.reload);
        mReload.setOnClickListener(this);
        mImageTop = (RelativeLayout)view.findViewById(R.id.image_top);
        mTitleCompetingProduct = (TextView)view.findViewById(R.id.title_competing_product);
        mDividerCompetingProducts = (ImageView)view.findViewById(R.id.divider_competing_products);
    
        // Both requests start back to back and may complete in either order. The status fields
        // resolve which callback finishes the UI.
        getEndpointOptions();
    
        getEndpointImage();
        return view;
        
    }
    
    // Takes longitude first, but LatLonPoint takes latitude first, so the arguments are swapped
    // when the point is built.
    private void getAddress(double lon, double lat) {
        LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
        // Asks AMap for the address within a 1000 m radius, treating the coordinates as AMap
        // coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP);
        GeocodeSearch geocodeSearch = new GeocodeSearch(mActivity);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                try{
                    // 1000 is the AMap success code. Any other code issues the same query once
                    // more.
                    if (i == 1000){
                        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                                && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                            String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                            mEndpointFixedPosition.setText(addressName);
                        }
                    }else if (!mAddressRetried) {
                        mAddressRetried = true;
                        getAddress(mEndpointImageInfo.lng, mEndpointImageInfo.lat);
                    }
                }catch(Exception e){}
            }
    
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        
            }
        });
        geocodeSearch.getFromLocationAsyn(query);
    }//获取位置名称
    // With a delay of 0, the message is still queued, so rendering runs after the current callback
    // has returned.
    private void sendMessage(int what, int delayTime)
    {
        Message message = new Message();
        message.what = what;
        mHandler.sendMessageDelayed(message, delayTime);
    }
    public void createProgressDialogTitle() {
        LoadingView.ProcessView(mActivity, mRoot, true);
    }
    public void dismissProgressDialog() {
        LoadingView.ProcessView(mActivity, mRoot, false);
    }
    // Option lists are cached on the shared UrlConnect. If all four are non-empty, no request is
    // made and the status goes straight to success, so the image callback alone finishes the UI.
    // If any list is empty, all four are fetched again.
    public void getEndpointOptions()
    {
        if (mUrlConnect.mChannelTypes.size() > 0
            && mUrlConnect.mChannelLevels.size() > 0
            && mUrlConnect.mPositionPriorities.size() > 0
            && mUrlConnect.mCompetitorBrands.size() > 0) {
            mStatusGetEndpointOptions = STATUS_SUCCESS;
            return;
        }
        // Shows the loading view. In the cached case the early return skips this step.
        mStatusGetEndpointOptions = STATUS_GETTING;
        createProgressDialogTitle();
        mUrlConnect.getEndpointOptions(mUserInfo.getAccess_token(), new UrlConnect.UrlListener() {
            @Override
            public void onTokenInValid() {
                mStatusGetEndpointOptions = STATUS_FAILED;
                Toast.makeText(mActivity, "登录时间太长了，请重新登录", Toast.LENGTH_SHORT).show();
                UrlConnect.tokenInValide(mActivity);
                // Dismisses the loading view only if the image request has also finished.
                // Otherwise the image callback dismisses it.
                if (mStatusGetEndpointImage != STATUS_GETTING) {
                    dismissProgressDialog();
                }
            }
            
            @Override
            public void onResult(Object result) {
                mStatusGetEndpointOptions = STATUS_SUCCESS;
                JSONObject ret = null;
                JSONObject jsonObject;
                Option option;
                ret = (JSONObject) result;
                JSONObject dataJson = ret.optJSONObject("data");
                
                JSONArray channel_type = dataJson.optJSONArray("channel_type");
                JSONArray channel_level = dataJson.optJSONArray("channel_level");
                JSONArray position_priority = dataJson.optJSONArray("position_priority");
                JSONArray competitor_brand = dataJson.optJSONArray("competitor_brand");
    
                // All four lists are cleared before refilling, so a repeat fetch replaces the
                // cache instead of appending duplicates.
                mUrlConnect.mChannelTypes.clear();
                mUrlConnect.mChannelLevels.clear();
                mUrlConnect.mPositionPriorities.clear();
                mUrlConnect.mCompetitorBrands.clear();
                // A missing name becomes an empty string and a missing id becomes 1. These ids are
                // what the render step compares against channel_type and channel_level.
                for (int i = 0; i < channel_type.length(); i++) {
                    jsonObject = channel_type.optJSONObject(i);
                    option = new Option();
                    option.name = jsonObject.optString("name", "");
                    option.id = jsonObject.optInt("id", 1);
                    mUrlConnect.mChannelTypes.add(option);
                }
                for (int i = 0; i < channel_level.length(); i++) {
                    jsonObject = channel_level.optJSONObject(i);
                    option = new Option();
                    option.name = jsonObject.optString("name", "");
                    option.id = jsonObject.optInt("id", 1);
                    mUrlConnect.mChannelLevels.add(option);
                }
                // Position priorities and competitor brands arrive as plain string arrays, so only
                // the name is set.
                for (int i = 0; i < position_priority.length(); i++) {
                    option = new Option();
                    option.name = position_priority.optString(i);
                    mUrlConnect.mPositionPriorities.add(option);
                    System.out.println(PRINTTAG + "getEndpointOptions_position_priority__option.name = " + option.name);
                }
                for (int i = 0; i < competitor_brand.length(); i++) {
                    option = new Option();
                    option.name = competitor_brand.optString(i);
                    System.out.println(PRINTTAG + "getEndpointOptions_competitor_brand__option.name = " + option.name);
                    mUrlConnect.mCompetitorBrands.add(option);
                }
                // Reached when the image request finished first. The options callback shows either
                // the empty state or the rendered record; if the image request failed, it shows
                // reload instead.
                if (mStatusGetEndpointImage == STATUS_SUCCESS) {
                    mCover.setVisibility(View.GONE);
                    if (!mHasEndpointImage) {
                        mStatus.setVisibility(View.VISIBLE);
                        mDivider1.setVisibility(View.VISIBLE);
                        mImageTop.setVisibility(View.GONE);
                        mScrollImage.setVisibility(View.GONE);
                    }
                    sendMessage(MSG_SHOW_ENDPOINTIMAGE, 0);
                } else if (mStatusGetEndpointImage == STATUS_FAILED) {
                    mReload.setVisibility(View.VISIBLE);
                }
                // Dismisses the loading view only if the image request is no longer pending,
                // matching the check in the image callbacks.
                if (mStatusGetEndpointImage != STATUS_GETTING) {
                    dismissProgressDialog();
                }
            }
        
            @Override
            public void onError(String error) {
                mStatusGetEndpointOptions = STATUS_FAILED;
                if (mStatusGetEndpointImage != STATUS_GETTING) {
                    mReload.setVisibility(View.VISIBLE);
                    dismissProgressDialog();
                }
            }
        });
    }
    // The status is reset on every call, including reloads, so the options callbacks wait for this
    // request again.
    public void getEndpointImage()
    {
        mStatusGetEndpointImage = STATUS_GETTING;
        createProgressDialogTitle();
        mUrlConnect.getEndpointImage(mUserInfo.getAccess_token(), "" + mUserInfo.getEndpoint(), new UrlConnect.UrlListener() {
        
            @Override
            public void onTokenInValid() {
                mStatusGetEndpointImage = STATUS_FAILED;
                Toast.makeText(mActivity, "登录时间太长了，请重新登录", Toast.LENGTH_SHORT).show();
                UrlConnect.tokenInValide(mActivity);
                
                if (mStatusGetEndpointOptions != STATUS_GETTING) {
                    dismissProgressDialog();
                }
            }
            
            @Override
            public void onResult(Object result) {
                mStatusGetEndpointImage = STATUS_SUCCESS;
                JSONObject dataJson = null;
                
                // The response is assumed to be a JSONObject whose "data" object holds the record
                // passed to analysisEndpointImage.
                dataJson = (JSONObject) result;
                dataJson = dataJson.optJSONObject("data");
                
                
                mUrlConnect.analysisEndpointImage(dataJson, mEndpointImageInfo);
                // With no competitors, their section title and divider are hidden.
                if (mEndpointImageInfo.competitorInfos.size() == 0) {
                    mTitleCompetingProduct.setVisibility(View.GONE);
                    mDividerCompetingProducts.setVisibility(View.GONE);
                }
                // Set before the render message is sent, because the handler renders nothing while
                // this flag is false.
                mHasEndpointImage = true;
    
    
                // Reached when options finished first or were already cached, so this callback
                // finishes the UI. If options are still pending, the options callback does this
                // step later.
                if (mStatusGetEndpointOptions == STATUS_SUCCESS) {
                    System.out.println(PRINTTAG + "getEndpointImage__onResult__mHasEndpointImage = " + mHasEndpointImage);
                    mCover.setVisibility(View.GONE);
    
                    mStatus.setVisibility(mHasEndpointImage ? View.GONE : View.VISIBLE);
                    mImageTop.setVisibility(mHasEndpointImage ? View.VISIBLE : View.GONE);
    
                    mDivider1.setVisibility(mHasEndpointImage ? View.GONE : View.VISIBLE);
                    
                    
                    sendMessage(MSG_SHOW_ENDPOINTIMAGE, 0);
                    
                    
                    dismissProgressDialog();
                } else if (mStatusGetEndpointOptions == STATUS_FAILED) {
                    mReload.setVisibility(View.VISIBLE);
                    dismissProgressDialog();
                }
            }
        
            @Override
            public void onError(String error) {
                mStatusGetEndpointImage = STATUS_FAILED;
                // "7013": the endpoint has no image yet
                if (error.equals("7013")) {
                    mStatusGetEndpointImage = STATUS_SUCCESS;
                    if (mStatusGetEndpointOptions == STATUS_SUCCESS) {
                        mHasEndpointImage = false;
                        System.out.println(PRINTTAG + "getEndpointImage__mHasEndpointImage = " + mHasEndpointImage);
                        mCover.setVisibility(View.GONE);
                        mStatus.setVisibility(mHasEndpointImage ? View.GONE : View.VISIBLE);
                        mDivider1.setVisibility(mHasEndpointImage ? View.GONE : View.VISIBLE);
                        mImageTop.setVisibility(mHasEndpointImage ? View.VISIBLE : View.GONE);
                        // The scroll content is hidden in the empty state. The options callback
                        // path hides it too when options finish after this response.
                        mScrollImage.setVisibility(View.GONE);
                        
                    } else if (mStatusGetEndpointOptions == STATUS_FAILED) {
                        mReload.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For any other error, reload is shown only after the options request has
                    // ended. If options are still running, the options onError or onResult shows
                    // it.
                    if (mStatusGetEndpointOptions != STATUS_GETTING) {
                        mReload.setVisibility(View.VISIBLE);
                    }
                }
                // This check applies to every error branch. The loading view closes only when the
                // options request has also ended.
                if (mStatusGetEndpointOptions != STATUS_GETTING) {
                    dismissProgressDialog();
                }
            }
        });
    }

    
    // One dialog is created on first use and then reused. Later calls hand it the new image list
    // and start position instead of building a new dialog.
    private void showInfoImage(Stack<String> images, int position) {
        if (mInfoImageDialog == null) {
            mInfoImageDialog = new InfoImageDialog(mActivity, images, position);
        } else {
            mInfoImageDialog.notifyAdapter(images, position);
        }
        mInfoImageDialog.show();
    }
    
    
    public InfoImageDialog mInfoImageDialog;
    @Override
    public void onClick(View view)
    {
        int type;
        int index;
        int whichCompetor;
        switch (view.getId()) {
            case R.id.btn: {
                Intent intent = new Intent(mActivity, ModifyEndpointImageActivity.class);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            }
            case R.id.image_feedback_click: {
                // These tags are set by FeedbackImage.setClickListener in the render step. Type 1
                // means a competitor image, and any other value means an endpoint image.
                type = (Integer)view.getTag(R.id.type);
                index = (Integer)view.getTag(R.id.index);
                whichCompetor = (Integer)view.getTag(R.id.which_competor);
                if (type == 1) {
                    showInfoImage(mEndpointImageInfo.competitorInfos.get(whichCompetor).images, index);
                } else {
                    showInfoImage(mEndpointImageInfo.images, index);
                }
                break;
            }
            case R.id.reload:
                // Only failed requests are repeated. A request that already succeeded keeps its
                // success status, so the repeated one can finish the UI when it returns.
                if (mStatusGetEndpointOptions == STATUS_FAILED) {
                    getEndpointOptions();
                }
                if (mStatusGetEndpointImage == STATUS_FAILED) {
                    getEndpointImage();
                }
                break;
        }
    }
    Handler mHandler;
    // Stays false until an image record has loaded. Both the empty-state layout and the render
    // guard depend on it.
    boolean mHasEndpointImage = false;
    // Limits reverse geocoding to one retry per render.
    boolean mAddressRetried = false;
    RelativeLayout mCover;
    ScrollView mScrollImage;
    TerminalInfo mUserInfo;
    UrlConnect mUrlConnect;
    // Message code for the deferred render. The handler ignores any other code.
    public static final int MSG_SHOW_ENDPOINTIMAGE = 0x1000;
}
