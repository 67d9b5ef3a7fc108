/*
 * Shows one fault group as a block of a form and collects what the user enters for it. The caller
 * hands over a BkFaultGroupInfo through setData, which fills and shows or hides each section. It
 * may then restore earlier answers through setValue. Two thumbnail strips are kept: new photos
 * from setPhoto are held in modelData.bitmaps, and server image names are held in imgs.
 * Long-pressing a thumbnail and confirming removes it from its list, and the strip is then
 * rebuilt. getData writes the current inputs back into the same model object and returns it.
 */
package com.welrirel.sescopg.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.custom.CustomDialog;
import com.welrirel.sescopg.model.BkFaultGroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceInfo;
import org.angmarch.views.NiceSpinner;

public class FaultItemView extends LinearLayout {
	
	private LinearLayout  lin_set;
	private LinearLayout  lin_demo;
	private LinearLayout  lin_poho;
	private LinearLayout  lin_FaultPic;
	private LinearLayout  lin_zhu;
	private LinearLayout  lin_FaultPicImg;
	private ImageButton  imgbtn_FaultPic;
	private ImageButton  imgbtn_FaultIMG;
	
	private TextView   txt_ItemSetName;
	private TextView   txt_faultGroupName;
	private TextView   txt_elucidation;
	/**
	 * Null until setData runs. setPhoto, initBitmap and getData all dereference it, so setData
	 * must be called first.
	 */
	private BkFaultGroupInfo modelData;
	
	private EditText edit_FaultDemo;
	
	private NiceSpinner spinner_itemNames;
	
	private Context mContext;
    /**
     * One field holds the dialog shown most recently. The button handlers cancel whatever it
     * refers to when clicked, which is the dialog that was just shown.
     */
    private CustomDialog customDialog = null; 
    
    /**
     * Image file names on the server. getData joins them with commas, and initBitmapImg turns each
     * one into a URL.
     */
    private List<String> imgs = new ArrayList<String>();
	
	public FaultItemView(Context context) {
		super(context);
		initView(context);
	}
	public FaultItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public FaultItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	@SuppressLint("NewApi")
	public FaultItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView(context);
	}
	
	/**
	 * Every constructor ends here. Inflating with this as the root makes the layout's children
	 * children of this view, so findViewById can find them directly.
	 */
	private void initView(Context context) {	
		mContext=context;
		LayoutInflater.from(context).inflate(R.layout.bkfaultgroup_item, this);
		txt_faultGroupName=(TextView)findViewById(R.id.txt_faultGroupName);
		lin_set=(LinearLayout) findViewById(R.id.lin_set);
		txt_ItemSetName=(TextView)findViewById(R.id.txt_ItemSetName);
		spinner_itemNames=(NiceSpinner) findViewById(R.id.spinner_itemNames);
		lin_demo=(LinearLayout) findViewById(R.id.lin_demo);
		edit_FaultDemo=(EditText) findViewById(R.id.edit_FaultDemo);
		lin_poho=(LinearLayout) findViewById(R.id.lin_poho);
		imgbtn_FaultPic=(ImageButton) findViewById(R.id.imgbtn_FaultPic);
		imgbtn_FaultIMG=(ImageButton) findViewById(R.id.imgbtn_FaultIMG);
		lin_FaultPic=(LinearLayout) findViewById(R.id.lin_FaultPic);
		lin_zhu=(LinearLayout) findViewById(R.id.lin_zhu);
		txt_elucidation=(TextView)findViewById(R.id.txt_elucidation);
		lin_FaultPicImg=(LinearLayout) findViewById(R.id.lin_FaultPicImg);
	}
	
	/**
	 * imgbtn_FaultPic carries the model index as its tag (set in setData), so a single listener
	 * shared by many items can read v.getTag() to tell which item was tapped.
	 */
	public void setOnPhotoClickListener(OnClickListener listener){
		imgbtn_FaultPic.setOnClickListener(listener);
	}
	
	public void setOnFaultImgClickListener(OnClickListener listener){
		imgbtn_FaultIMG.setOnClickListener(listener);
	}
	
	/**
	 * Appends the photo and redraws the whole strip. setData must have run first, because it
	 * creates the list.
	 */
	public void setPhoto(Bitmap bitmap){
		modelData.bitmaps.add(bitmap);
		
		initBitmap();
	}
	@SuppressWarnings("deprecation")
	public void initBitmap(){
		lin_FaultPic.removeAllViews();
		if(modelData.bitmaps!=null&&modelData.bitmaps.size()>0){
			Bitmap bitmap;
			for(int j=0;j<modelData.bitmaps.size();j++){				
				bitmap=modelData.bitmaps.get(j);
				
				if(bitmap!=null){
					ImageView img=new ImageView(mContext);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200, 200);
					layoutParams.leftMargin=10;
					img.setLayoutParams(layoutParams);
					img.setBackgroundDrawable(new BitmapDrawable(bitmap));
					
					//图片长按事件
					final int position=j;
					img.setTag(position);
					img.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							CustomDialog.Builder builder = new CustomDialog.Builder(mContext);  
							builder.setMessage("确定将该图片删除吗？"); 
					        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					            @Override  
					            public void onClick(DialogInterface dialog, int which) {  
					            	customDialog.cancel(); 
					            	// Integer.parseInt yields an int, so List.remove(int) removes
					            	// by index rather than by matching object.
					            	modelData.bitmaps.remove(Integer.parseInt(v.getTag().toString()));
					            	initBitmap();
					            }  
					        });
					        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
					            @Override  
					            public void onClick(DialogInterface dialog, int which) {  
					            	customDialog.cancel();  
					            }  
					        }); 
					        customDialog = builder.create();  
					        customDialog.show();
							return false;
						}
					});
					
					
					
					
					lin_FaultPic.addView(img);
				}
				
			}
		}
	}
	
	/**
	 * Same scheme as initBitmap, but for remote images. Each URL is the imgbk_url string resource
	 * plus "/" plus the name, and ImageLoader fills the view asynchronously.
	 */
	public void initBitmapImg(){
		String path = mContext.getString(R.string.imgbk_url);
		lin_FaultPicImg.removeAllViews();
		if(imgs!=null&&imgs.size()>0){
			for(int j=0;j<imgs.size();j++){				
				String filePath = path+"/"+imgs.get(j);
					ImageView img=new ImageView(mContext);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200, 200);
					layoutParams.leftMargin=10;
					img.setLayoutParams(layoutParams);
					//图片长按事件
					final int position=j;
					img.setTag(position);
					img.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							CustomDialog.Builder builder = new CustomDialog.Builder(mContext);  
							builder.setMessage("确定将该图片删除吗？"); 
					        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					            @Override  
					            public void onClick(DialogInterface dialog, int which) {  
					            	customDialog.cancel(); 
					            	// imgs is a List<String>, so it matters that the argument is
					            	// an int: this removes by position, not by matching a string.
					            	imgs.remove(Integer.parseInt(v.getTag().toString()));
					            	initBitmapImg();
					            }  
					        });
					        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
					            @Override  
					            public void onClick(DialogInterface dialog, int which) {  
					            	customDialog.cancel();  
					            }  
					        }); 
					        customDialog = builder.create();  
					        customDialog.show();
							return false;
						}
					});
					ImageLoader.getInstance().displayImage(filePath, img);
					lin_FaultPicImg.addView(img);				
			}
		}
	}
	
	/**
	 * Replaces bitmaps with an empty list, so photos attached earlier are dropped. The string
	 * fields read below are trimmed or compared, so they must be non-null.
	 */
	public void setData(BkFaultGroupInfo modelData){
		this.modelData=modelData;
		this.modelData.bitmaps=new ArrayList<Bitmap>();
		// This one literal name gets a blue header with white text and is shown bare. Every other
		// group gets a grey header and a prefix before the name.
		if(modelData.faultGroupName.equals("处理过程")){
			txt_faultGroupName.setBackgroundColor(Color.rgb(28, 134, 238));
			txt_faultGroupName.setTextColor(Color.rgb(255, 255, 255));
			txt_faultGroupName.setText(modelData.faultGroupName);
		}
		else{
			txt_faultGroupName.setBackgroundColor(Color.rgb(229, 229, 229));
			txt_faultGroupName.setTextColor(Color.rgb(0, 0, 0));
			txt_faultGroupName.setText("故障项："+modelData.faultGroupName);
		}
		// If either the setting name or the option list is blank, the row is hidden. The spinner
		// still gets the placeholder entry so that getData's getSelectedItem has something to
		// read.
		if(modelData.ItemSetName.trim().equals("")||modelData.itemNames.trim().equals("")){
			lin_set.setVisibility(View.GONE);
			//配置项数据源
			List<NiceInfo> list=new ArrayList<>();
			list.add(new NiceInfo(){{
				ID="";
				Name="请选择";
			}});
			spinner_itemNames.attachDataSource(list);
		}
		else{
			List<NiceInfo> list=new ArrayList<>();
			list.add(new NiceInfo(){{
				ID="";
				Name="请选择";
			}});
			// For itemNames "A,,B" the spinner ends up with the placeholder, A and B, because
			// empty pieces are skipped. The placeholder's ID is "", so leaving it selected yields
			// an empty selectItem.
			String[] items=modelData.itemNames.split(",");
			for(String itemName:items){
				if(!itemName.equals("")){
					NiceInfo info=new NiceInfo();
					info.ID=itemName;
					info.Name=itemName;
					list.add(info);
				}
			}
			txt_ItemSetName.setText(modelData.ItemSetName);
			spinner_itemNames.attachDataSource(list);
			lin_set.setVisibility(View.VISIBLE);
		}
		// The value "0" shows the section, and any other value hides it. The same rule applies to
		// is_FaultPic below.
		if(modelData.is_FaultDemo.trim().equals("0")){
			lin_demo.setVisibility(View.VISIBLE);
		}
		else{
			lin_demo.setVisibility(View.GONE);
		}
		if(modelData.is_FaultPic.trim().equals("0")){
			lin_poho.setVisibility(View.VISIBLE);
		}
		else{
			lin_poho.setVisibility(View.GONE);
		}
		if(modelData.elucidation.trim().equals("")){
			lin_zhu.setVisibility(View.GONE);
		}
		else{
			txt_elucidation.setText(modelData.elucidation);
			lin_zhu.setVisibility(View.VISIBLE);
		}
		// Tagging both buttons with the model index lets a shared click listener map a tap back to
		// this group.
		imgbtn_FaultPic.setTag(Integer.valueOf(modelData.index));
		imgbtn_FaultIMG.setTag(Integer.valueOf(modelData.index));
	}
	/**
	 * Restores saved answers. The spinner selects by value. Image names are appended to imgs
	 * rather than replacing them, and the remote strip is rebuilt only when the string is
	 * non-empty.
	 */
	public void setValue(String itemSetValue,String faultDemo,String strFaultImgs){
		spinner_itemNames.setSelectValue(itemSetValue);
		edit_FaultDemo.setText(faultDemo);
		if(strFaultImgs!=null&&strFaultImgs.length()>0){
			String[] array=strFaultImgs.split(",");
			for(String item:array){
				if(!item.equals("")){
					imgs.add(item);
				}
			}
			initBitmapImg();
		}
	}
	/**
	 * Copies the trimmed note, the selected option ID and the joined image names into modelData
	 * and returns that same object. For example, imgs [a.jpg, b.jpg] gives "a.jpg,b.jpg", and an
	 * empty list gives "".
	 */
	public BkFaultGroupInfo getData() {
		modelData.FaultDemo=edit_FaultDemo.getText().toString().trim();
		modelData.selectItem=spinner_itemNames.getSelectedItem().ID;
		String strFaultImgs="";
		if(imgs!=null&&imgs.size()>0){
			for(String item:imgs){
				if(strFaultImgs.equals("")){
					strFaultImgs+=item;
				}
				else{
					strFaultImgs+=","+item;
				}
			}
		}
		modelData.strFaultImgs=strFaultImgs;
		return modelData;
	}

}
