/*
 * Builds a grid launcher from the user's menu role string: each recognised digit in it adds one
 * drawable id to the grid, and tapping a cell starts the activity tied to that drawable. The
 * drawable resource id is both the picture shown and the key the click switch uses. That list of
 * ids is the only data the adapter holds.
 */
package com.welrirel.sescopg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.inform.InformMainActivity;
import com.welrirel.sescopg.model.UserInfo;
import com.welrirel.sescopg.qualcard.QualCardActivity;
import com.welrirel.sescopg.train.TrainMainActivity;

import java.util.ArrayList;

public class MenuActivity extends Activity {
	GridView gv_menu;
	LayoutInflater inflater;
	UserInfo userModel;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater=getLayoutInflater();
		setContentView(R.layout.menu_main);
		// User details are loaded before initView, which needs getAppMenuRole to return a non-null
		// string.
		userModel=GlobalHelper.getUserShared(this);
		
		GlobalApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView(){
		gv_menu = (GridView) findViewById(R.id.gv_menu);
		ArrayList<Integer> imgList=new ArrayList<Integer>();
		// Each check is a substring test run in fixed order, so cell order never follows the role
		// string. For example, "9,1" gives menu01 then menu09, and "12" enables both 1 and 2. Only
		// the digits 1 to 5 and 9 are recognised.
		String appMeunRole=userModel.getAppMenuRole();
		if(appMeunRole.contains("1")){
			imgList.add(R.drawable.menu01);
		}
		if(appMeunRole.contains("2")){
			imgList.add(R.drawable.menu02);
		}
		if(appMeunRole.contains("3")){
			imgList.add(R.drawable.menu03);
		}
		if(appMeunRole.contains("4")){
			imgList.add(R.drawable.menu04);
		}
		if(appMeunRole.contains("5")){
			imgList.add(R.drawable.menu05);
		}
		if(appMeunRole.contains("9")){
			imgList.add(R.drawable.menu09);
		}
		
		MenuAdapter menuAdapter = new MenuAdapter(imgList);
		gv_menu.setAdapter(menuAdapter);

		gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

				// The item is the drawable id stored by the adapter, so the switch keys on the
				// image rather than the position.
				Integer id=(Integer)parent.getItemAtPosition(position);
				switch(id){
				case R.drawable.menu01: 
				{
					Intent intent =new Intent(MenuActivity.this, MainActivity.class);
					startActivity(intent);
					break;
				}

				case R.drawable.menu02: 
				{ 
					Intent intent =new Intent(MenuActivity.this, MainUpActivity.class);
					startActivity(intent);
					break;
				}
				case R.drawable.menu03: 
				{ 
					Intent intent =new Intent(MenuActivity.this, TrainMainActivity.class);
					startActivity(intent);
					break;
				}
				case R.drawable.menu04: 
				{ 
					Intent intent =new Intent(MenuActivity.this, InformMainActivity.class);
					startActivity(intent);
					break;
				}
				case R.drawable.menu05:
				{
					// Fully qualified because this entry opens a different MainActivity from the
					// one used for menu01.
					Intent intent =new Intent(MenuActivity.this, com.welrirel.sescopg.book.MainActivity.class);
					startActivity(intent);
					break;
				}
				case R.drawable.menu09:
				{
					Intent intent =new Intent(MenuActivity.this, QualCardActivity.class);
					startActivity(intent);
					break;
				}
				default:
					break;
				}

			}
		});
	}
	
	/**
	 * Adapter over the drawable-id list; it reads the enclosing activity's inflater, which is why
	 * it is an inner class.
	 */
	class MenuAdapter extends BaseAdapter 
	{
		private ArrayList<Integer> imgList;

		public MenuAdapter(ArrayList<Integer> imgList) { 

			this.imgList = imgList;
		}

		@Override
		public int getCount() { 
			return imgList.size(); 
		}
		@Override 
		public Object getItem(int position) {
			return imgList.get(position); 
		}
		@Override 
		public long getItemId(int position) { 
			// Position doubles as the row id, as the list holds no separate ids.
			return position; 
		}

		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when given one and inflates a fresh cell otherwise; the image
			// is set every time so a recycled cell never keeps its old picture.
			if (convertView == null) { 
				convertView = inflater.inflate(R.layout.main_menuitem, null);
			}

			ImageView iv_menu = (ImageView) convertView.findViewById(R.id.iv_menu);
			iv_menu.setImageResource(imgList.get(position));
			return convertView;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


}
