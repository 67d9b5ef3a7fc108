/*
 * Displays one training score record: trainee, lecturer, type, date, lecturer grade, address, the
 * four score values, evaluation and advice. The record is read from the local database by the
 * "trainScoreGUID" argument, which TrainScoreFragment sets from the tapped list row. The view is
 * inflated and filled once in onCreate, then reused by onCreateView after it is detached from any
 * previous parent. A null lookup blanks all twelve fields; the back bar pops the back stack, and
 * onResume warns by toast when offline.
 */
package com.welrirel.sescopg.train;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.TrainScoreInfo;

public class TrainScoreDetailFragment extends BackHandledFragment{
    private LayoutInflater inflater;
    private View mainView;
    private RelativeLayout rel_back;
    private TextView txt_trainScoreMan,txt_trainLecturer,txt_trainTypeName,txt_trainDate,txt_trainLecturerGrade,txt_trainAddress;
    private TextView txt_attendance,txt_theory,txt_operate,txt_total,txt_evaluate,txt_advice;
    /**
     * Replaced in onCreate by the "trainScoreGUID" argument; without arguments getArguments() is
     * null and onCreate throws.
     */
    private String trainScoreGUID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        trainScoreGUID = getArguments().getString("trainScoreGUID");
        // Inflated with no parent so the single instance can be reattached each time onCreateView
        // runs.
        mainView = inflater.inflate(R.layout.trainscoredetailfragment, null);
        initView();
    }

    private void initView() {
        rel_back = (RelativeLayout)mainView.findViewById(R.id.rel_back);
        txt_trainScoreMan = (TextView)mainView.findViewById(R.id.txt_trainScoreMan);
        txt_trainLecturer = (TextView)mainView.findViewById(R.id.txt_trainLecturer);
        txt_trainTypeName = (TextView)mainView.findViewById(R.id.txt_trainTypeName);
        txt_trainDate = (TextView)mainView.findViewById(R.id.txt_trainDate);
        txt_trainLecturerGrade = (TextView)mainView.findViewById(R.id.txt_trainLecturerGrade);
        txt_trainAddress = (TextView)mainView.findViewById(R.id.txt_trainAddress);
        txt_attendance = (TextView)mainView.findViewById(R.id.txt_attendance);
        txt_theory = (TextView)mainView.findViewById(R.id.txt_theory);
        txt_operate = (TextView)mainView.findViewById(R.id.txt_operate);
        txt_total = (TextView)mainView.findViewById(R.id.txt_total);
        txt_evaluate = (TextView)mainView.findViewById(R.id.txt_evaluate);
        txt_advice = (TextView)mainView.findViewById(R.id.txt_advice);
        // Looked up in the local table that TrainScoreFragment's sync thread fills, so the detail
        // matches the last synced copy, not a fresh server read.
        TrainScoreInfo model = SqlHelper.GetTrainScoreByID(getActivity(), trainScoreGUID);
        if(model != null){
        	// The person field shows userRealName; the separately stored trainScoreMan column is
        	// not displayed anywhere on this screen.
        	txt_trainScoreMan.setText(model.getUserRealName());
        	txt_trainLecturer.setText(model.getTrainLecturer());
        	txt_trainTypeName.setText(model.getTrainTypeName());
        	// Only the training date is reformatted through GlobalHelper.toDateFrom; every other
        	// value is shown as the getter returns it.
        	txt_trainDate.setText(GlobalHelper.toDateFrom(model.getTrainDate()));
        	txt_trainLecturerGrade.setText(model.getTrainLecturerGrade());
        	txt_trainAddress.setText(model.getTrainAddress());
        	txt_attendance.setText(model.getAttendance());
        	txt_theory.setText(model.getTheory());
        	txt_operate.setText(model.getOperate());
        	txt_total.setText(model.getTotal());
        	txt_evaluate.setText(model.getEvaluate());
        	txt_advice.setText(model.getAdvice());
        }else{
        	// With no record every field is cleared, so the screen shows only its static labels
        	// rather than stale text.
        	txt_trainScoreMan.setText("");
        	txt_trainLecturer.setText("");
        	txt_trainTypeName.setText("");
        	txt_trainDate.setText("");
        	txt_trainLecturerGrade.setText("");
        	txt_trainAddress.setText("");
        	txt_attendance.setText("");
        	txt_theory.setText("");
        	txt_operate.setText("");
        	txt_total.setText("");
        	txt_evaluate.setText("");
        	txt_advice.setText("");
        }
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Returns to the score list, which had added this fragment to the back stack with
                // a replace transaction.
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
    	// mainView is created once in onCreate, so on a repeat onCreateView it may still be inside
    	// the old container; removing it there is what lets the same view be returned again.
    	ViewGroup p = (ViewGroup) mainView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mainView;
    }
    
	@Override
	public boolean onBackPressed() {
		return false;
	}
	@Override
	public void onResume(){
		// The toast is informational only; the record shown comes from the local database either
		// way.
		if (!GlobalHelper.isNetworkConnected(getActivity())){
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...",Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}
}
