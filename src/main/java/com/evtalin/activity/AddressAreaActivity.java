/*
 * Three-level region picker used when adding a delivery address: province, then city, then county,
 * each level fetched from the server. The first request asks for I_PROVICE with region id "0", and
 * each tap sends the chosen item's region_id to fetch the next level. When a county is tapped, or
 * a city turns out to have no counties, the province, city and county names and a region id go
 * back with result code 2005. The adapter's level, set only when a response arrives, decides how a
 * tap is read.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.AreaAddressAdapter;
import com.evtalin.db.MAddressAreaData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.TitleBarView;

import java.util.List;

/**
 * @Description: 添加收获地址 城市选择
 * @FileName: AddressAreaActivity.java
 */
public class AddressAreaActivity extends BaseActivity {

	/**
	 * These values are sent to the server as the request type and stored as the adapter level;
	 * onItemClick compares that level with the literals 1, 2 and 3, which must stay equal to them.
	 */
	private static final int I_PROVICE = 1;
	private static final int I_CITY = 2;
	private static final int I_AREA = 3;

	private TitleBarView tbvBar;
	private ListView lvArea;
	private TextView tvArea;
	private AreaAddressAdapter areaAdapter;
	/**
	 * 省，市，区数据
	 */
	private List<MAddressAreaData.MAddressAreaResponse.MAddressAreaItem> proviceList, cityList, areaList;
	private String provice, city, county, countyId;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_address_area);

		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		lvArea = (ListView) findViewById(R.id.lv_area);
		tvArea = (TextView) findViewById(R.id.tv_area);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("选择地址");

		areaAdapter = new AreaAddressAdapter(context);
		lvArea.setAdapter(areaAdapter);

		postProCityCounty(I_PROVICE, "0");
	}

	@Override
	protected void setEvents() {

		lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The level changes only when the next response arrives, so a tap while a request
				// is pending is still read against the previous list.
				if (areaAdapter.getAreaLevel() == 1) {
					tvArea.setVisibility(View.VISIBLE);
					provice = proviceList.get(position).getLocal_name();
					postProCityCounty(I_CITY, proviceList.get(position).getRegion_id());
					tvArea.setText(provice);

				} else if (areaAdapter.getAreaLevel() == 2) {
					city = cityList.get(position).getLocal_name();
					postProCityCounty(I_AREA, cityList.get(position).getRegion_id());

					// Names are joined with no separator, so a province "A" and a city "B" display
					// as "AB".
					tvArea.setText(provice + city);
				} else if (areaAdapter.getAreaLevel() == 3) {
					county = areaList.get(position).getLocal_name();
					// The returned id is the tapped county's region_id.
					String countyId = areaList.get(position).getRegion_id();

					Intent intent = new Intent();
					intent.putExtra("address_provice_activity_str", provice);
					intent.putExtra("address_city_activity_str", city);
					intent.putExtra("address_area_activity_str", county);
					intent.putExtra("address_area_activity_id", countyId);

					AddressAreaActivity.this.setResult(2005, intent);
					AddressAreaActivity.this.finish();

				}

			}
		});

		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			@Override
			public void clickButtonEvent(int id) {

				if (id == 0) {
					AddressAreaActivity.this.finish();
				}
			}
		});
	}

	private void postProCityCounty(final int operaType, final String regionId) {

		// operaType + "" turns the level into its decimal text; for example, I_CITY is sent as
		// "2".
		NetWorkVolley.postConsigneeAddressArea(context, operaType + "", regionId, new OnNetListener<String>(context, "", true) {

			@Override
			public void onResponse(String result) {

				super.onResponse(result);

				MAddressAreaData mData = JsonConvert.jsonToObject(result, MAddressAreaData.class);

				// On a parse failure, an error code or a null response, the lists and the adapter
				// keep their previous data.
				if (mData == null) {
					Utils.toastMessage(AddressAreaActivity.this.context, getString(R.string.network_service_error));

				} else if (!mData.getCode().equals("0")) {

					Utils.toastMessage(AddressAreaActivity.this.context, mData.getMessage());

				} else {

					MAddressAreaData.MAddressAreaResponse mResponse = mData.getResponse();

					if (mResponse != null) {

						switch (operaType) {
						case I_PROVICE:

							proviceList = mResponse.getRegion();
							areaAdapter.setAreaData(proviceList, I_PROVICE);
							break;

						case I_CITY:
							cityList = mResponse.getRegion();
							areaAdapter.setAreaData(cityList, I_CITY);
							break;

						case I_AREA:
							areaList = mResponse.getRegion();

							// 没有区级数据时直接以市返回
							if (areaList == null || areaList.size() == 0) {
								Intent intent = new Intent();
								intent.putExtra("address_provice_activity_str", provice);
								intent.putExtra("address_city_activity_str", city);
								intent.putExtra("address_area_activity_str", "");
								intent.putExtra("address_area_activity_id", regionId);

								AddressAreaActivity.this.setResult(2005, intent);
								AddressAreaActivity.this.finish();
								// This break leaves the switch, so setAreaData below never
								// receives the empty list.
								break;

							}
							areaAdapter.setAreaData(areaList, I_AREA);
							break;

						default:
							break;
						}
					}

				}
			}
		});

	}

}
