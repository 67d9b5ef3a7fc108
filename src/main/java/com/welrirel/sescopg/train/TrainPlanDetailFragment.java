/*
 * Shows one training plan's title, plan date, registration date and description, read from the
 * local database by the "trainPlanGUID" fragment argument. onCreate inflates the layout once and
 * fills it through initView, so the view tree and its data exist before onCreateView, which only
 * detaches that view from any earlier parent and returns it. When the lookup returns null, every
 * field is blanked. The back bar pops the fragment back stack, and onResume only warns with a
 * toast when the network is down.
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
import com.welrirel.sescopg.model.TrainPlanInfo;

public class TrainPlanDetailFragment extends BackHandledFragment{
    private LayoutInflater inflater;
    private View mainView;
    private RelativeLayout rel_back;
    private TextView txt_trainPlanTitle,txt_trainPlanDate,txt_TrainRegistrDate,txt_trainPlanDesc;
    /**
     * Overwritten in onCreate by the "trainPlanGUID" argument; getArguments() must not be null
     * there, or onCreate throws before any view exists.
     */
    private String trainPlanGUID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        trainPlanGUID = getArguments().getString("trainPlanGUID");
        // Inflated with a null parent and kept in a field, so the same view can be returned on
        // every onCreateView and attached to whatever container hosts the fragment.
        mainView = inflater.inflate(R.layout.trainplandetailfragment, null);
        initView();
    }

    private void initView() {
        rel_back = (RelativeLayout)mainView.findViewById(R.id.rel_back);
        txt_trainPlanTitle = (TextView)mainView.findViewById(R.id.txt_trainPlanTitle);
        txt_trainPlanDate = (TextView)mainView.findViewById(R.id.txt_trainPlanDate);
        txt_TrainRegistrDate = (TextView)mainView.findViewById(R.id.txt_TrainRegistrDate);
        txt_trainPlanDesc = (TextView)mainView.findViewById(R.id.txt_trainPlanDesc);
        // The query runs synchronously during onCreate, so the fields are already filled when the
        // view is first shown.
        TrainPlanInfo model = SqlHelper.GetTrainPlanByID(getActivity(), trainPlanGUID);
        if(model != null){
            txt_trainPlanTitle.setText(model.getTrainPlanTitle());
            // Both dates pass through GlobalHelper.toDateFrom; title and description are shown
            // exactly as stored.
            txt_trainPlanDate.setText(GlobalHelper.toDateFrom(model.getTrainPlanDate()));
            txt_TrainRegistrDate.setText(GlobalHelper.toDateFrom(model.getTrainRegistrDate()));
            txt_trainPlanDesc.setText(model.getTrainPlanDesc());
        }else{
            txt_trainPlanTitle.setText("");
            txt_trainPlanDate.setText("");
            txt_TrainRegistrDate.setText("");
            txt_trainPlanDesc.setText("");
        }
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pops the top back-stack entry, returning to the fragment that added this one.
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
    	// Because mainView outlives onCreateView, a later call, for example on returning from the
    	// back stack, can find it still inside the old container; clearing that container lets the
    	// same view be returned without the "child already has a parent" error.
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
		// Only a warning: the content always comes from the local database, online or not.
		if (!GlobalHelper.isNetworkConnected(getActivity())){
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络...",Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}
}
