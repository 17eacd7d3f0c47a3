/*
 * Lets the user pick a location on an AMap 2D map and returns it to the caller. The start point
 * comes from the launching intent. Each new point (a map tap, a point from
 * MapSearchPositionActivity, a device location fix or a tapped list row) goes through
 * setPointToMap, which moves the marker and camera and stores mLng/mLat. When mIsSearchPoi is set,
 * that step starts a reverse geocode whose callback shows the address and then searches for nearby
 * places; those results, headed by the address item, fill the list. finish puts mLng/mLat into the
 * original intent as the result.
 */
package com.dralatro.readboyscan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dralatro.adapter.AdapterPoiSearchResults;
import com.dralatro.net.UrlConnect;
import com.dralatro.utils.ToastUtil;

import java.util.List;

public class MapActivity extends Activity implements View.OnClickListener, AMap.OnMapClickListener, PoiSearch.OnPoiSearchListener , AdapterView.OnItemClickListener,LocationSource, AMapLocationListener{
	
	private MapView  mapView;
	private AMap aMap;
	private Marker marker;
	public Polygon polygon;
	final int REQUEST_SEARCH = 1000;
	public BitmapDescriptor avatarBitmapDescriptor;
	/**
	 * Current marker position: overwritten by every setPointToMap call and sent back as the result
	 * in finish.
	 */
	public double mLng = 116.407525, mLat = 39.90403;
	private TextView mMyPosition;
	String mCity = "";
	/**
	 * Pipe-separated keywords passed unchanged as the search string of every place query.
	 */
	String mKeyWord = "读书郎|超市|商超|学校|步行街|DCB|都会|市场";
	ListView mListView;
	PoiSearch .Query mQuery;
	private PoiResult mPoiResult;
	private List<PoiItem> mPoiItems;// poi数据
	/**
	 * True when a new point should trigger an address lookup and place search; false after a list
	 * row is tapped, so choosing a row only moves the marker and keeps the existing list.
	 */
	private boolean mIsSearchPoi = true;
	private int mResultCode = RESULT_OK;
	private int mCurrentPage = 0;
	/** A failed address lookup or place search is asked again at most this many times. */
	private static final int MAX_RETRIES = 3;
	/**
	 * Retry counters compared against MAX_RETRIES; each is reset to 0 before a new lookup or
	 * search chain starts.
	 */
	private int mAddressRetries = 0;
	private int mSearchRetries = 0;
	PoiItem mCurrentPoiIem;
	AdapterPoiSearchResults mAdapterPoiSearchResults;
	Intent mIntent;
	UrlConnect mUrlConnect;
	PoiSearch poiSearch;				

	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	
	/**
	 * Together with mCurrentTime, throttles location requests in startDingwei.
	 */
	private boolean mIsFirst = true;
	private long mCurrentTime = 0;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mUrlConnect = UrlConnect.getInstance(this);
		mUrlConnect.addActivity(this);
		mMyPosition = (TextView)findViewById(R.id.myposition);
		mIntent = getIntent();
		// Falls back to the same coordinates as the field defaults when the caller supplies none.
		mLng = mIntent.getDoubleExtra("longitude", 116.407525);
		mLat = mIntent.getDoubleExtra("latitude", 39.90403);
		// Starts the asynchronous address lookup before the map exists; the callback only touches
		// the text view, list and search state.
		getAddress(mLng, mLat);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		mListView = (ListView)findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		init();
	}
	
	private void init(){		
		// The guard keeps the map listeners and polygon from being set up twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}
	
	private void setUpMap() {
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		aMap.setOnMapClickListener(this);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		PolygonOptions polygonoption = new PolygonOptions();
		polygonoption.add(new LatLng(39.926516,116.389366),new LatLng(39.924870,116.403270),new LatLng(39.918090,116.406274),new LatLng(39.909466,116.397863),new LatLng(39.913021,116.387134));
		// Alpha 0 in both colors makes the polygon's outline and fill fully transparent.
		polygon = aMap.addPolygon(polygonoption.strokeWidth(4)
				.strokeColor(Color.argb(0, 1, 1, 1))
			.fillColor(Color.argb(0, 1, 1, 1)));
		
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLat,mLng), 16));		
		if (marker != null) {
			marker.remove();
		}
		// Also starts an address lookup, because mIsSearchPoi starts out true.
		setPointToMap(new LatLng(mLat,mLng));
	}
	
	/**
	 * Drops the marker from 50 screen pixels above latLng onto it with a bounce over 1500 ms,
	 * repositioning it about every 16 ms. Each frame blends the two points by the interpolated
	 * value t; at t = 0.5 the marker sits halfway along that 50-pixel offset, and at t = 1 it is
	 * on latLng. The start point is computed from the projection at call time, so it does not
	 * follow later camera moves.
	 */
	public void jumpPoint(final Marker marker, final LatLng latLng) 
	{
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		Point startPoint = proj.toScreenLocation(latLng);
		startPoint.offset(0, -50);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final long duration = 1500;
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
            public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed / duration);
				double lng = t * latLng.longitude + (1 - t) * startLatLng.longitude;
				double lat = t * latLng.latitude + (1 - t) * startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				// Frames are rescheduled only while t is below 1, which ends the animation.
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.toolbar_back:
			finish();
			break;			
		// Location requests go through startDingwei, so its throttle applies here too.
		case R.id.dingwei:
			startDingwei();
			break;			
		case R.id.btn_search:
			Intent intent = new Intent(this, MapSearchPositionActivity.class);
			startActivityForResult(intent,REQUEST_SEARCH);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			break;			
		}
	}	
	/** 
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		// Skips the search when the current point came from a tapped list row.
		if (!mIsSearchPoi) {
			return;
		}
		System.out.println("MapActivity__mCity = "+mCity );
		// Each call builds a new Query object; onPoiSearched compares the result's query with
		// mQuery to drop answers to older searches.
		mCurrentPage = 0;
		mQuery = new PoiSearch.Query(mKeyWord, "", mCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		mQuery.setPageSize(30);
		mQuery.setPageNum(mCurrentPage);// 设置查第一页
		LatLonPoint center = new LatLonPoint(mLat, mLng);
		//新建中心点
		
		if (poiSearch == null) {			
			poiSearch = new PoiSearch(this, mQuery);
		}else {
			poiSearch.setQuery(mQuery);
		}
		poiSearch.setOnPoiSearchListener(this);
		// 搜索以中心点为圆心、半径10000米的范围
		poiSearch.setBound(new PoiSearch.SearchBound(center, 10000, true));
		poiSearch.searchPOIAsyn();// 异步搜索
	}
	
	
	/** 
	 * 逆地理编码获取当前地址
	 */
	private void getAddress(double longitude,double latitude) {
		
		LatLonPoint lp = new LatLonPoint(latitude,longitude);
        // Asks for the address within 1000 m of the point.
        RegeocodeQuery query = new RegeocodeQuery(lp, 1000, GeocodeSearch.AMAP);
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener()
        {
			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
			}

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// 1000 is the only code handled as success; any other code retries the lookup.
				if (rCode == 1000) {
					try {
						if (result!=null&&result.getRegeocodeAddress()!=null&&
								result.getRegeocodeAddress().getFormatAddress()!=null) {
							String address = result.getRegeocodeAddress().getFormatAddress();
							mMyPosition.setText(address);
							mCity = result.getRegeocodeAddress().getCity();
							// The lookup point becomes a list entry with a null id and the address
							// as both title and snippet; onPoiSearched puts it first in the list.
							mCurrentPoiIem = new PoiItem(null, new LatLonPoint(latitude,longitude), address, address);
							// A successful lookup starts a new search chain, so the search retry
							// budget is reset.
							mSearchRetries = 0;
							doSearchQuery();
						}
					} catch (Exception e) {
					}
				}else if (mAddressRetries++ < MAX_RETRIES) {
					try {
						getAddress(mLng,mLat);
					} catch (Exception e2) {
					}
				}
			}
        	
        });
        geocoderSearch.getFromLocationAsyn(query);
	}
	
	
	
	private void setPointToMap(final LatLng latLng) {
		if (marker != null) {
			marker.remove();
		}
		// The position must be stored before getAddress, which reads mLng/mLat.
		mLng = latLng.longitude;
		mLat = latLng.latitude;
		MarkerOptions markeroptions = new MarkerOptions();
		markeroptions.position(latLng);
		marker = aMap.addMarker(markeroptions);	
		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 0)),1000,null);
		mLng = latLng.longitude;
		mLat = latLng.latitude; 
		System.out.println("setPointToMap__mIsSearchPoi = "+mIsSearchPoi);
		if (mIsSearchPoi) {
			// A new point starts a fresh lookup chain with the full retry budget.
			mAddressRetries = 0;
			getAddress(mLng, mLat);
		}else {
			if (mAdapterPoiSearchResults!=null) {
				// Redraws the existing list, which picks up the selection set by onItemClick.
				mAdapterPoiSearchResults.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onMapClick(LatLng point) {
		mIsSearchPoi = true;
        clearPoi();
        setPointToMap(point);
        jumpPoint(marker, point);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK&&requestCode==REQUEST_SEARCH) {
			double longitude = data.getDoubleExtra("longitude", 0);
			double latitude = data.getDoubleExtra("latitude", 0);
			// A zero longitude or latitude is taken to mean that no point was returned, and is
			// ignored.
			if (longitude!=0&&latitude!=0) {
				mIsSearchPoi = true;
				LatLng point = new LatLng(latitude, longitude);
				clearPoi();			
				setPointToMap(point);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stopping location here also destroys the client, so startDingwei creates a new one on
		// the next request.
		deactivate();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	/**
	 * Sends the latest marker position back in the launching intent, using the RESULT_OK that
	 * mResultCode is initialized with.
	 */
	public void finish() {
		mIntent.putExtra("longitude", mLng);
		mIntent.putExtra("latitude", mLat);
		setResult(mResultCode,mIntent );
		mUrlConnect.removeActivity(this);
		super.finish();
		overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (mlocationClient!=null) {
			mlocationClient.onDestroy();
		}
		mUrlConnect.removeActivity(this);
	}
	
	public void clearPoi() {
		if (mPoiItems != null) {
			mPoiItems.clear();;
		}
		if (mAdapterPoiSearchResults!=null) {
			// Moves the adapter's selection back to row 0, the slot filled by the address item.
			mAdapterPoiSearchResults.mSelection = 0;
		}
		if (mAdapterPoiSearchResults!=null) {
			mAdapterPoiSearchResults.notifyAdapterPoiSearchResults(mPoiItems);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {
				// Drops results for any query other than the latest one built in doSearchQuery.
				if (result.getQuery().equals(mQuery)) {
					mPoiResult = result;
					mPoiItems = mPoiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					if (mCurrentPoiIem!=null) {
						// Puts the reverse-geocoded address item ahead of the nearby places at
						// index 0.
						mPoiItems.add(0,mCurrentPoiIem);
					}
					List<SuggestionCity> suggestionCities = mPoiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					// Creates the adapter on the first result; later results reuse it.
					if (mAdapterPoiSearchResults==null) {
						mAdapterPoiSearchResults = new AdapterPoiSearchResults(this, mPoiItems);
						mListView.setAdapter(mAdapterPoiSearchResults);
					}else {
						mAdapterPoiSearchResults.notifyAdapterPoiSearchResults(mPoiItems);
					}
					// Scrolls back to the top so the address entry is shown.
					mListView.setSelection(0);
					System.out.println("mPoiItemss.size() = "+mPoiItems.size());
					for (int i=0;i<mPoiItems.size();i++) {
						System.out.println("item "+i+" "+mPoiItems.get(i).getAdName()+"__"+mPoiItems.get(i).getTitle()+"__"+mPoiItems.get(i).getSnippet());
					}
					if (mPoiItems != null && mPoiItems.size() > 0) {
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
					}
				}
			} else if (mSearchRetries++ < MAX_RETRIES) {
					// Any non-success outcome re-runs the same search, up to MAX_RETRIES times.
					doSearchQuery();
			}
		}else if (rCode == 1802) {
			if (mSearchRetries++ < MAX_RETRIES) {
				doSearchQuery();
			}
			ToastUtil.showToastMessage(this,getResources().getString(R.string.timeout));
		} else if (mSearchRetries++ < MAX_RETRIES) {
			doSearchQuery();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the end of the list are ignored.
		if (position<mPoiItems.size()) {
			mAdapterPoiSearchResults.mSelection = position;
			// Clearing the flag keeps setPointToMap from replacing the list the user is choosing
			// from.
			mIsSearchPoi = false;
			LatLonPoint object = mPoiItems.get(position).getLatLonPoint();
			LatLng point = new LatLng(object.getLatitude(), object.getLongitude());
			setPointToMap(point);
			jumpPoint(marker, point);
		}
	}

	
	ProgressDialog mProgressDialog;
	/**
	 * 显示进度框
	 */
	private void createProgressDialogTitle(String msg) {
		// Reuses the dialog if one is open; dismissProgressDialog clears the reference so the next
		// call builds a new one.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}

		mProgressDialog.setTitle(msg);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	/**
	 * Requests a single high-accuracy fix. The first call, which comes from activate when the map
	 * turns on my-location, only clears mIsFirst and does not locate. After that, a request less
	 * than 3000 ms after mCurrentTime is refused: with mCurrentTime at 10000 ms, a tap at 12000 ms
	 * gives a difference of 2000 ms and shows a toast.
	 */
	private void startDingwei() {
		if (mIsFirst) {
			mIsFirst = false;
			return;
		}else {			
			if (Math.abs(System.currentTimeMillis()-mCurrentTime)<3000) {
				ToastUtil.showToastMessage(this, "请不要频繁定位");
				return;
			}
		}
		mCurrentTime = System.currentTimeMillis();
		System.out.println("MapActivity__activate");
		createProgressDialogTitle("正在定位，请稍后");
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位参数
			mLocationOption.setOnceLocation(true);
			// Network requests for a fix time out after 20000 ms.
			mLocationOption.setHttpTimeOut(20*1000);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}else{
			mlocationClient.startLocation();
		}
	}
	
	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The listener is not kept; fixes are handled in onLocationChanged, which places the
		// marker itself.
		startDingwei();
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		dismissProgressDialog();
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		// Clearing the reference makes startDingwei build and configure a new client on the next
		// request.
		mlocationClient = null;
	}

	/**
	 * 定位结果回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		dismissProgressDialog();
			
		// After the first fix the throttle window counts from when the fix arrived rather than
		// from the request.
		if (mIsFirst) {
			mCurrentTime = 0;
			mIsFirst = false;
		}else{
			mCurrentTime = System.currentTimeMillis();
		}
		if (amapLocation != null) {
			// Error code 0 is the only result treated as a usable fix; it restarts the address and
			// place search at the new point.
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				
				LatLng point = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());				
				
				mIsSearchPoi = true;
				clearPoi();			
				setPointToMap(point);
				
			} else {
				ToastUtil.showToastMessage(this, "定位失败，请重新定位！");
			}
		}
	}

}
