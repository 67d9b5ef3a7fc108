/*
 * Shows the detail of one record reached from the model-optional search. onCreate reads three
 * string arguments, inflates the layout once into mainView and finds the labels. initView then
 * looks the record up through SqlHelper with a where clause built from those arguments and copies
 * its model code and four text columns into the labels. onCreateView detaches and returns that
 * same view on every call, and tapping the back row pops the fragment back stack.
 */
package com.welrirel.sescopg.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.SearchKBInfo;

public class ModelOptionalDetailActivity extends BackHandledFragment {

	private View mainView;
	private LayoutInflater inflater;
	private String optionalCode="";
	private String optionalName="";
	private String modelCode="";
	
	
	RelativeLayout rel_back=null;
	TextView txt_optionalCode=null;
	TextView txt_optionalName=null;
	TextView txt_optionalType=null;
	TextView txt_optionalDemo=null;
	TextView txt_modelCode=null;
	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mainView is built once in onCreate and reused, so it may still sit in the parent from an
        // earlier call; clearing that parent's children lets the same view be returned and
        // attached again.
        ViewGroup p = (ViewGroup) mainView.getParent();
        if (p != null) {
        	p.removeAllViewsInLayout();
        }
        return mainView;
    }
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        // Needs an arguments bundle from the caller; a missing key leaves the field null, which
        // escapeSql passes through unchanged.
        optionalCode=this.getArguments().getString("optionalCode");
        optionalName=this.getArguments().getString("optionalName");
        modelCode=this.getArguments().getString("modelCode");
        mainView =inflater.inflate(R.layout.search_modeloptionaldetail, null);
        
        
        rel_back=(RelativeLayout)mainView.findViewById(R.id.rel_back);
        txt_modelCode=(TextView)mainView.findViewById(R.id.txt_modelCode);
        txt_optionalCode=(TextView)mainView.findViewById(R.id.txt_optionalCode);
        txt_optionalName=(TextView)mainView.findViewById(R.id.txt_optionalName);
        txt_optionalType=(TextView)mainView.findViewById(R.id.txt_optionalType);
        txt_optionalDemo=(TextView)mainView.findViewById(R.id.txt_optionalDemo);
        initView();
    }
	
	private void initView(){
		// Each value is quoted and passed through escapeSql, so a code such as O'Ring becomes
		// O''Ring and stays inside its literal instead of ending it early.
		SearchKBInfo model=SqlHelper.GetSearchKBModelInfo(getActivity()," where columnText1='"+escapeSql(optionalCode)+"' and columnText2='"+escapeSql(optionalName)+"' and modelCode='"+escapeSql(modelCode)+"' ");
		// When no row matches, the labels keep whatever text the layout gives them.
		if(model!=null){
			txt_modelCode.setText(model.getModelCode());
			txt_optionalCode.setText(model.getColumnText1());
			txt_optionalName.setText(model.getColumnText2());
			txt_optionalType.setText(model.getColumnText3());
			txt_optionalDemo.setText(model.getColumnText4());
		}
		
		rel_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}});
	}
	
	// Doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value){
		return value==null?null:value.replace("'", "''");
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}


}
